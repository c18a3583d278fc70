/*
 * Starts Content fifteen times in one test and counts the shown dialogs titled like CRate's
 * prompt. This checks the fifth-start rule, that Later keeps the prompt coming and that Rate ends
 * it.
 */
package com.calretix.SpeedoMeter;

import static com.calretix.SpeedoMeter.ContentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt that Content.onCreate checks at every start. */
@RunWith(RobolectricTestRunner.class)
public class CRateTest {

    static long rateDialogs() {
        // Shown dialogs build up over all starts in the test, so this count is a running total.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> "Rate this app".equals("" + shadowOf((AlertDialog) d).getTitle())).count();
    }

    @Test
    public void everyFifthStartAsksUntilRated() {
        for (int i = 1; i <= 15; i++) {
            Content c = start();
            // The expected totals are 0 before the fifth start, 1 through the ninth, and 2 from
            // the tenth on. The 15th start does not ask again because Rate was chosen at the 10th.
            assertEquals(i < 5 ? 0 : i < 10 ? 1 : 2, rateDialogs());
            if (i == 5) {
                click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
                // Later starts no activity.
                assertNull(shadowOf(c).getNextStartedActivity());
            } else if (i == 10) {
                click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
                assertEquals(Intent.ACTION_VIEW + " market://details?id=com.calretix.SpeedoMeter", started(c));
                // The flag is written before the store page opens.
                assertEquals("Y", key("Rated"));
            }
        }
    }
}
