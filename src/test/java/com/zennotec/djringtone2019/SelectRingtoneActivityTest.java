/*
 * Checks the song screen: each of its 25 labels writes its own song name into edthello, and next
 * with nothing selected shows a toast and starts no screen.
 */
package com.zennotec.djringtone2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectRingtoneActivityTest {

    /**
     * The order is the expected one: the id at index i must give "Dj" + (i + 1), so the last one,
     * three8, gives Dj25.
     */
    private static final int[] LABELS = {R.id.one, R.id.two, R.id.three, R.id.one1, R.id.two1, R.id.three1,
            R.id.one2, R.id.two2, R.id.three2, R.id.one3, R.id.two3, R.id.three3, R.id.one4, R.id.two4, R.id.three4,
            R.id.one5, R.id.two5, R.id.three5, R.id.one6, R.id.two6, R.id.three6, R.id.one7, R.id.two7, R.id.three7,
            R.id.three8};

    @Test
    public void eachLabelPutsItsOwnSongIntoSelection() {
        SelectRingtoneActivity activity = Robolectric.setupActivity(SelectRingtoneActivity.class);
        TextView selection = (TextView) activity.findViewById(R.id.edthello);
        for (int i = 0; i < LABELS.length; i++) {
            // Each click replaces the previous selection, so the text shows only the song of the
            // latest label.
            activity.findViewById(LABELS[i]).performClick();
            assertEquals("Dj" + (i + 1), selection.getText().toString());
        }
    }

    @Test
    public void nextWithoutSelectionGivesToastAndStays() {
        SelectRingtoneActivity activity = Robolectric.setupActivity(SelectRingtoneActivity.class);
        // A fresh screen has nothing selected, so next must stop at the toast.
        activity.findViewById(R.id.next).performClick();
        assertEquals("First Select Any One DJ Song", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
