/*
 * Drives the app with Robolectric from the manifest's launcher entry through the name and song
 * screens to the ringtone screen, checking the statics RingtoneActivity shares along the way. It
 * also checks that a name of only spaces is refused. Robolectric records each started activity
 * without running it, so each next screen is built by hand from the recorded intent. Statics such
 * as name are not reset between tests, so the second test clears name itself before checking that
 * it stays unchanged.
 */
package com.zennotec.djringtone2019;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    /** The app's start, as Android opens it, then a name and a song up to the ringtone screen. */
    @Test
    public void startReachesRingtoneScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest instead of naming RingtoneActivity, so
        // the test fails if the launcher entry points at another class; setup() runs create, start
        // and resume.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity nameScreen = Robolectric.buildActivity(start, launcher).setup().get();
        assertEquals(RingtoneActivity.class, nameScreen.getClass());

        File songs = new File(Environment.getExternalStorageDirectory(), RingtoneActivity.folder + "/" + RingtoneActivity.datafolder);
        songs.mkdirs();
        // A one-byte Dj1.mp3 is put in place before the click, so the test can later see that
        // copySongs skipped it.
        Files.write(new File(songs, "Dj1.mp3").toPath(), new byte[]{1});
        ((EditText) nameScreen.findViewById(R.id.edtname)).setText("Alice");
        nameScreen.findViewById(R.id.next).performClick();
        assertEquals("Alice", RingtoneActivity.name);
        // 25 files means the kept Dj1.mp3 plus the bundled songs copied beside it; this matches
        // the 25 song labels the song screen tests.
        assertEquals(25, songs.list().length);
        assertArrayEquals("a song already there is kept", new byte[]{1}, Files.readAllBytes(new File(songs, "Dj1.mp3").toPath()));

        // The click recorded the intent for the song screen; building that screen from the same
        // intent gives it what Android would have passed.
        Intent selectIntent = shadowOf(nameScreen).getNextStartedActivity();
        assertEquals(SelectRingtoneActivity.class.getName(), selectIntent.getComponent().getClassName());
        Activity songScreen = Robolectric.buildActivity(SelectRingtoneActivity.class, selectIntent).setup().get();
        // The label with id three selects the third song, so after next, ring holds "Dj3".
        songScreen.findViewById(R.id.three).performClick();
        songScreen.findViewById(R.id.next).performClick();
        assertEquals("Dj3", RingtoneActivity.ring);

        Intent doneIntent = shadowOf(songScreen).getNextStartedActivity();
        assertEquals(RingtoneDoneActivity.class.getName(), doneIntent.getComponent().getClassName());
        Activity ringtoneScreen = Robolectric.buildActivity(RingtoneDoneActivity.class, doneIntent).setup().get();
        // The ringtone screen shows the song, the fixed words and the name, joined by single
        // spaces.
        assertEquals("Dj3 " + RingtoneActivity.text + " Alice", ((TextView) ringtoneScreen.findViewById(R.id.two)).getText().toString());
    }

    @Test
    public void spacesOnlyNameGivesToastAndStays() {
        RingtoneActivity activity = Robolectric.setupActivity(RingtoneActivity.class);
        // Clears any name left by another test, so the last assert proves that the click did not
        // set it.
        RingtoneActivity.name = "";
        ((EditText) activity.findViewById(R.id.edtname)).setText("   ");
        activity.findViewById(R.id.next).performClick();
        assertEquals("Enter Your Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", RingtoneActivity.name);
    }
}
