/*
 * Keeps its counter and the Rated flag as strings in MyDBHelper's key table, read and rewritten on
 * each call through a connection it opens and closes. The dialog is built only when the count is a
 * multiple of five, and choosing Rate stores the flag before the store page opens.
 */
package com.calretix.SpeedoMeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Counts the app's starts in the settings table and, on every fifth start until the user has
 * chosen Rate, asks to rate the app.
 */
public class CRate {

    public static void checkRate(Activity activity) {
        MyDBHelper mDBHelper = new MyDBHelper(activity, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Once Rated is stored the count stops too, so StartCount keeps its last value.
        if ("Y".equals(mDBHelper.getKeyData(db, "Rated"))) {
            db.close();
            return;
        }
        String countS = mDBHelper.getKeyData(db, "StartCount");
        // A missing key counts as 0, so the first start stores 1 and the fifth stores 5 and asks.
        // A stored value that is not a number throws NumberFormatException.
        int count = (countS == null ? 0 : Integer.parseInt(countS)) + 1;
        mDBHelper.putKeyData(db, "StartCount", "" + count);
        db.close();
        // Later stores nothing, so the prompt returns at 10, 15 and so on.
        if (count % 5 != 0)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate this app");
        builder.setMessage("Do you like it? Please rate it in the store.");
        builder.setPositiveButton("Rate", (dialog, which) -> {
            // The database is opened again because the first connection was closed before the
            // dialog showed.
            SQLiteDatabase db1 = mDBHelper.getWritableDatabase();
            mDBHelper.putKeyData(db1, "Rated", "Y");
            db1.close();
            // startActivity throws ActivityNotFoundException if no installed app handles market:
            // links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        });
        builder.setNegativeButton("Later", (dialog, which) -> dialog.cancel());
        builder.create().show();
    }
}
