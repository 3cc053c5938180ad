/*
 * Tests the ringtone screen from the state the first two screens leave: the text-to-speech check
 * it starts on creation, the storage permission request with code 12, the toasts shown before
 * anything is generated, and generating, playing and setting the finished file. openRingtoneScreen
 * fills name and ring and copies the songs before each test. generate is the shared path to a
 * finished file: it passes the TTS check and grants the permission. It then runs the main looper
 * until the FFmpeg and espeak stubs, which work on their own threads, have reported back and the
 * progress dialog has closed. The length check calls the host's ffprobe.
 */
package com.zennotec.djringtone2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingtoneDoneActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RingtoneDoneActivity activity;
    private File folder;

    /** The ringtone screen as the song screen leaves it: name and song chosen, songs in place. */
    @Before
    public void openRingtoneScreen() {
        RingtoneActivity launcher = Robolectric.setupActivity(RingtoneActivity.class);
        ((EditText) launcher.findViewById(R.id.edtname)).setText("Alice");
        // The click copies the songs into the data folder that generating reads; ring is then set
        // directly instead of through the song screen.
        launcher.findViewById(R.id.next).performClick();
        RingtoneActivity.ring = "Dj3";
        folder = new File(Environment.getExternalStorageDirectory(), RingtoneActivity.folder);
        // Creating the screen starts the TTS data check for a result; the tests take that pending
        // intent from the shadow and answer it themselves.
        activity = Robolectric.buildActivity(RingtoneDoneActivity.class).setup().get();
    }

    @Test
    public void ttsCheckPassMakesEngineAndFailAsksForInstallAndStopsGenerate() {
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // A FAIL result leaves mTTS null and starts the install action for voice data.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertNull(activity.mTTS);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        // Granting first lets the click get past the permission step to the TTS check, which
        // refuses with a toast and creates no progress dialog, so pd stays null.
        shadowOf(activity).grantPermissions(STORAGE);
        activity.findViewById(R.id.done).performClick();
        assertEquals("Text To Speech Not Ready", ShadowToast.getTextOfLatestToast());
        assertNull(activity.pd);

        // Answering the same request again with PASS still creates the engine, so a later result
        // is handled too.
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertNotNull(activity.mTTS);
    }

    @Test
    public void backShowsAdAndFinishes() {
        // The ads stub makes an ad ready at once and closes it as soon as it is shown, so the
        // finish can be seen right after onBackPressed returns.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAndSetBeforeGeneratingGiveToasts() {
        activity.findViewById(R.id.play).performClick();
        assertEquals("Please Generate Song", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.set).performClick();
        assertEquals("Please Generate Ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionGivesToastAndMakesNothing() {
        activity.findViewById(R.id.done).performClick();
        // Without a grant, the click requests the permission with code 12; Robolectric does not
        // call back, so the test delivers the denial itself.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Accept This Permission Otherwise Ringtone Not Work", ShadowToast.getTextOfLatestToast());
        // finishedRingtone looks only at the top of the app folder, so the songs in its data
        // subfolder don't count.
        assertNull(finishedRingtone());
    }

    @Test
    public void generateMakesTimestampedRingtone() throws Exception {
        File ringtone = generate();
        // The file name is the folder name followed by exactly 14 digits and .mp3.
        assertTrue(ringtone.getName().matches(RingtoneActivity.folder + "\\d{14}\\.mp3"));
        // The length ffprobe reports must be within 1.5 s of 28 s, so anything from 26.5 to 29.5
        // passes.
        assertEquals(28, seconds(ringtone), 1.5);
        assertEquals("Folder:  " + RingtoneActivity.folder + "\nName:  " + ringtone.getName(),
                ((TextView) activity.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void playAfterGeneratingPlaysRingtone() throws Exception {
        File ringtone = generate();
        MediaPlayer[] player = new MediaPlayer[1];
        // Gives every data source a 28000 ms length and no preparation delay, so Robolectric's
        // player can be prepared and started for the generated file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(28000, 0));
        // Captures the player that the click creates, so its data source and state can be checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        activity.findViewById(R.id.play).performClick();
        assertEquals(DataSource.toDataSource(ringtone.getAbsolutePath()), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void setAfterGeneratingRegistersRingtoneAndOpensFolder() throws Exception {
        File ringtone = generate();
        activity.findViewById(R.id.set).performClick();
        // Takes the last insert the screen made through its resolver; that row must hold the
        // file's absolute path and mark the file as a ringtone.
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements()
                .get(shadowOf(activity.getContentResolver()).getInsertStatements().size() - 1).getContentValues();
        assertEquals(ringtone.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The folder is opened as its path with a trailing separator.
        assertEquals(folder.getPath() + File.separator, view.getData().toString());
    }

    /** "done" with the permission granted, then the 8 s wait and the FFmpeg chain to its end. */
    private File generate() throws Exception {
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // The click comes before the grant, so the screen asks for the permission; the test then
        // grants it and answers request 12 itself.
        activity.findViewById(R.id.done).performClick();
        shadowOf(activity).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Moves the main looper's clock 8 s ahead, so the screen's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        long end = System.currentTimeMillis() + 60000;
        // Sleeping lets the stub threads finish, and idling runs the reports they posted; the loop
        // gives up after 60 s, and the assert below then fails.
        while (activity.pd.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.pd.isShowing());
        return finishedRingtone();
    }

    private File finishedRingtone() {
        File[] made = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        // listFiles gives null when the folder is missing, so both a missing folder and an empty
        // one give null; otherwise the first mp3 listed is returned.
        return made == null || made.length == 0 ? null : made[0];
    }

    private static double seconds(File audio) throws Exception {
        // With these options ffprobe prints only the duration in seconds, such as "28.01", which
        // is parsed after the surrounding whitespace is trimmed.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", audio.getPath()).start();
        // waitFor returns false if ffprobe is still running after 30 s, which fails the test.
        assertTrue(ffprobe.waitFor(30, TimeUnit.SECONDS));
        return Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
    }
}
