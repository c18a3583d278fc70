/*
 * Both modes share the alert0 layout and differ only in the text, the button label and the click
 * handler. Agreeing writes through MyDBHelper before Content is started again, so Content's check
 * finds the key in its new onCreate.
 */
package com.calretix.SpeedoMeter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Agreement screen that Content opens until agreePermissions is "Y". With the extra ParamID "C"
 * it is the About screen instead, which only closes back to the dial.
 */
public class Alert0 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert0);

        TextView alertText = (TextView) findViewById(R.id.alertText);
        Button alertButton = (Button) findViewById(R.id.alertButton);

        // Calling equals on the constant makes a missing extra false rather than a
        // NullPointerException, so any value other than "C" gets the agreement.
        if ("C".equals(getIntent().getStringExtra("ParamID"))) {
            // This stays empty if the package lookup fails, leaving the text as the app name and a
            // trailing space.
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            alertText.setText(getString(R.string.app_name) + " " + version);
            alertButton.setText("Close");
            alertButton.setOnClickListener((v) -> finish());
        } else {
            alertText.setText(R.string.agree_text);
            alertButton.setText("Agree");
            alertButton.setOnClickListener((v) -> act_agree());
        }
    }

    // Leaving without agreeing stores nothing, so the next start asks again.
    private void act_agree() {
        // The key is written and its connection closed before Content starts, because Content
        // reads the key at once in its onCreate.
        MyDBHelper mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        mDBHelper.putKeyData(db, "agreePermissions", "Y");
        db.close();

        // A new Content is started because the old one finished itself when it opened this screen.
        startActivity(new Intent(this, Content.class));
        finish();
    }
}
