/*
 * Drives Content's Play button, the permission answer and GPS fixes under Robolectric. The play
 * helper presses Play and delivers the captured permission request by hand. The fix helper moves
 * the clock and the position and feeds one fix to the shadow LocationManager. assertReadouts
 * checks the needle angle and the current, maximum and minimum texts. The instance fields carry
 * state between fixes within one test.
 */
package com.calretix.SpeedoMeter;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.calretix.SpeedoMeter.ContentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play, permission, GPS fixes and stop, through CPermission as Content calls it. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    static final String[] LOCATION = { ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION };

    /**
     * JUnit makes a new instance for each test, so longitude starts again at 0 in every test.
     */
    LocationManager lm = app().getSystemService(LocationManager.class);
    double longitude = 0;

    Content play(int... grantResults) {
        Content c = start();
        c.imageViewPlay.performClick();
        var request = shadowOf(c).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED)
            shadowOf(app()).grantPermissions(LOCATION);
        // Robolectric records the request but never answers it, so the test calls the callback
        // itself.
        c.onRequestPermissionsResult(1, request.requestedPermissions, grantResults);
        return c;
    }

    // Each fix 2 s and about 100 m after the last, past the update's 1 s and 1 m minimum.
    void fix(float kmh) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 0.001 degree of longitude is about 111 m at the equator, well over the 1 m minimum.
        location.setLongitude(longitude += 0.001);
        // Location speed is in m/s, so 70 km/h becomes about 19.44.
        location.setSpeed(kmh / 3.6f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        // Runs the listener callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertReadouts(Content c, float needle, String speed, String max, String min) {
        assertEquals(needle, c.imageViewNeedle.getRotation(), 0);
        assertEquals(speed, c.mStatusView.getText().toString());
        assertEquals(max, c.textViewMax.getText().toString());
        assertEquals(min, c.textViewMin.getText().toString());
    }

    @Test
    public void grantedPlayTracksFixesAndStopResets() {
        Content c = play(PERMISSION_GRANTED, PERMISSION_GRANTED);
        // The reload button appears once tracking starts.
        assertEquals(View.VISIBLE, c.imageViewReload.getVisibility());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

        fix(70);
        // At limit 140 the needle is expected to span -140 to 140 degrees, so 70 sits at 0 and 35
        // at -140 + 280 × 35 / 140 = -70.
        assertReadouts(c, 0, "70", "70", "70");
        fix(35);
        assertReadouts(c, -70, "35", "70", "35");

        // A new unit starts the minimum afresh: 70 km/h is 43 mile/h, above the old 35.
        c.buttonUnit.performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        assertReadouts(c, -140, "0", "0", "0");
        fix(70);
        assertReadouts(c, -53, "43", "43", "43");

        c.imageViewReload.performClick();
        assertReadouts(c, -140, "0", "0", "0");
        assertEquals(View.VISIBLE, c.imageViewPlay.getVisibility());
        // Stopping removes the listener, so the fix below changes nothing.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        fix(70);
        assertReadouts(c, -140, "0", "0", "0");
    }

    @Test
    public void deniedOrCancelledShowsThePermissionDialogAndStaysStopped() {
        // A second result that is denied and an empty result, as from a cancelled request, must
        // both count as not granted.
        for (int[] results : new int[][] { { PERMISSION_GRANTED, PERMISSION_DENIED }, {} }) {
            Content c = play(results);
            assertEquals("Location permission", shadowOf(latestDialog()).getTitle().toString());
            assertEquals(View.VISIBLE, c.imageViewPlay.getVisibility());
            assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

            click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.calretix.SpeedoMeter", started(c));
        }
    }

    @Test
    public void lowLimitsShowOneDecimalRoundedUpAndTheNeedleStopsAtFullScale() {
        Content c = play(PERMISSION_GRANTED, PERMISSION_GRANTED);
        c.buttonLimit.performClick();
        shadowOf(latestDialog()).clickOnItem(2);
        fix(3.24f);
        // 3.24 is expected to show as 3.3, so the value is rounded up to one decimal, not to the
        // nearest.
        assertReadouts(c, -107, "3.3", "3.3", "3.3");
        fix(36);
        // 36 is past full scale, so the needle stops at 140 while the texts still show 36.0 and
        // the minimum keeps 3.3.
        assertReadouts(c, 140, "36.0", "36.0", "3.3");
    }
}
