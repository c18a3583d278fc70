/*
 * Holds two static helpers for Content. checkMPermission asks Android for location access, and
 * createDialog builds the dialog that sends the user to this app's system settings page when
 * access is not granted.
 */
package com.calretix.SpeedoMeter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Location permission for speed tracking. Android answers the request through the activity's
 * onRequestPermissionsResult with request code 1.
 */
public class CPermission {

    public static void checkMPermission(Activity activity) {
        // Both permissions go in one request, so the answer comes back once, with grant results in
        // this order. Request code 1 lets onRequestPermissionsResult tell this answer apart.
        activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
    }

    // Returned unshown; the caller shows it.
    public static Dialog createDialog(int id, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Any other id gives an empty dialog with no title, message or buttons.
        if (id == 1) {
            builder.setTitle("Location permission");
            builder.setMessage("Location permission is needed to measure speed.");
            builder.setPositiveButton("Settings", (dialog, which) -> {
                // This app's page in the system settings, where the permission can be granted
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            });
            // Cancel only closes the dialog and asks for nothing again.
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        }
        return builder.create();
    }
}
