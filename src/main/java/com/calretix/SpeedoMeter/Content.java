/*
 * A speedometer screen that turns GPS fixes into a rotated needle image plus current, maximum and
 * minimum readouts, in a unit and full-scale limit the user picks. onCreate first checks a stored
 * consent flag in the settings database, then restores the limit and unit from it; the limit and
 * unit dialogs write changes back. The play button calls CPermission.checkMPermission, and the
 * result for request code 1 in onRequestPermissionsResult calls setPlaying, which sets flag and
 * registers Loclistener. setReloading clears flag, resets the readouts and unregisters the
 * listener, and Loclistener drops every fix while flag is 0.
 */
package com.calretix.SpeedoMeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class Content extends Activity {
    /**
     * Static reference to the running activity, set in onCreate and handed to the database helper
     * and CPermission.
     */
    static Content mThis;
    private AdView adView;

    LinearLayout imageViewBody;

    TextView textViewMax;
    TextView textViewMin;
    TextView textViewUnit1;
    TextView textViewUnit2;

    TextView mStatusView;

    Button buttonLimit;
    Button buttonUnit;

    ImageView imageViewPlay;  // 이미지를 클릭하면 change가 된다.
    ImageView imageViewReload;
    ImageView b_menu;
    ImageView imageViewNeedle; // 속도계 바늘

    ImageButton imageButtonGps; //gpsbutton

    LocationManager locationManager;

    String locationProvider;

    static MyDBHelper mDBHelper;

    /**
     * flag is 1 only between setPlaying and setReloading; onLocationChanged ignores fixes while it
     * is 0.
     */
    int flag = 0;
    int count = 0;

    /**
     * maxL is the full-scale speed in the current unit and should be one of m_limit, since setImg
     * builds the dial image name from it; unitS should be one of m_unit, since onLocationChanged
     * looks it up in hm.
     */
    int maxL = 140;
    String unitS = "km/h";

    /**
     * Multipliers applied to a km/h speed to get each unit, with km/h itself at 1.00.
     */
    HashMap<String, Float> hm = new HashMap<String, Float>();

    private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Choices shown by the limit and unit dialogs; each limit string also names a dial drawable
     * through setImg.
     */
    String[] m_limit = { "7", "14", "28", "70", "140", "280" };
    String[] m_unit = { "km/h", "mile/h", "knot", "ft/s", "m/s" };

    /**
     * Indexes of the currently checked dialog items, refreshed from maxL and unitS each time a
     * dialog is built.
     */
    int m_limit_index = 0;
    int m_unit_index = 0;

    float Max = 0;  //gpslistener 이외에서도 리셋을 위해서 전역변수로 함
    /**
     * Min starts at 200 so that the first reading below 200 becomes the minimum.
     */
    float Min = 200;

    /**
     * Set to 1 by the play button; onRequestPermissionsResult starts playback only when it is 1.
     */
    int permissionAct=1;

    /**
     * Keeps the screen on, gates on stored consent, binds the views and click handlers, restores
     * the saved limit and unit, and offers the GPS settings screen if GPS is off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.content);

        mThis = this;
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db       = mDBHelper.getWritableDatabase();

        // A missing row or any value other than "Y" closes the database, opens Alert0 and finishes
        // before any view is bound.
        String procAgree = mDBHelper.getKeyData(db, "agreePermissions");
        if ( procAgree == null || !procAgree.equals("Y"))
        {
            db.close();
            Intent intent = new Intent(this, Alert0.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        hm.put("km/h", 1.00f);
        hm.put("mile/h", 0.62f);

        hm.put("knot", 0.54f);

        hm.put("ft/s", 0.91f);
        hm.put("m/s", 0.28f);
        hm.put("in/s", 10.936f);

        mStatusView = (TextView) findViewById(R.id.textView1);
        textViewMax = (TextView) findViewById(R.id.textViewMax);
        textViewMin = (TextView) findViewById(R.id.textViewMin);
        imageViewNeedle = (ImageView) findViewById(R.id.imageView1);
        imageViewBody = (LinearLayout) findViewById(R.id.imageViewBody);

        imageViewPlay = (ImageView) findViewById(R.id.imageViewPlay);
        imageViewPlay.setOnClickListener((v) -> act_imageViewPlay());

        imageViewReload = (ImageView) findViewById(R.id.imageViewReload);
        imageViewReload.setOnClickListener((v) -> act_imageViewReload());

        buttonLimit = (Button) findViewById(R.id.buttonLimit);
        buttonLimit.setOnClickListener((v) -> act_buttonLimit());

        buttonUnit = (Button) findViewById(R.id.buttonUnit);
        buttonUnit.setOnClickListener((v) -> act_buttonUnit());

        imageButtonGps = (ImageButton) findViewById(R.id.imageButtonGps);
        imageButtonGps.setOnClickListener((v) -> act_imageButtonGps());

        b_menu = (ImageView) findViewById(R.id.b_menu);
        b_menu.setOnClickListener((v) -> act_b_menu());

        textViewUnit1 = (TextView) findViewById(R.id.textViewUnit1);
        textViewUnit2 = (TextView) findViewById(R.id.textViewUnit2);

        // -140 degrees is the needle's zero position and 140 its full-scale position.
        imageViewNeedle.setRotation(-140);

        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        // MyDBHelper.onCreate seeds MaxL and Unit, so on a fresh database these reads find values.
        maxL = Integer.parseInt(mDBHelper.getKeyData(db, "MaxL")) ;
        unitS = mDBHelper.getKeyData(db, "Unit");

        setImg(maxL);

        buttonLimit.setText(""+maxL);
        buttonUnit.setText(""+unitS);

        textViewUnit1.setText(""+unitS);
        textViewUnit2.setText(""+unitS);

        // The database is closed only after both settings have been read.
        db.close();

        if (!isAvailableGps(this))  //isOn
        {
            createDialog(50).show();
        }

        // Fetched after the view setup; updateLocation and onDestroy check it for null before use.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        AdAdmob.AdPrivacy(this);
        CRate.checkRate(this);
    }
    /**
     * Until this runs adView stays null, and onResume, onPause and onDestroy pass it to AdAdmob as
     * it is.
     */
    public void afterLoadBanner(){
        AdAdmob.initAdmob(this);
        this.adView = AdAdmob.loadBanner(this, banner_id);
    }

    public void setImg(int V){
        // The drawable is found by name at run time, e.g. limit 28 gives "body28", so each value
        // in m_limit needs a matching drawable.
        String paramName = "body" + V;
        int id = getResources().getIdentifier(paramName, "drawable", getPackageName());
        imageViewBody.setBackgroundResource(id);
    }
    //다이얼로그 객체 생성하고 생성된 다이얼로그를 반환하는 메소드
    protected Dialog createDialog(int id) {
        // Id 10 builds the limit picker, 20 the unit picker and 50 the GPS-off prompt; any other
        // id yields an empty dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (id == 10) {
            builder.setTitle("Speed \u200b\u200blimit ");
            // Checks the item equal to the current limit; if none matches, the index from the last
            // time is kept.
            for(int x=0; x<m_limit.length; x++) {
                if(m_limit[x].equals(""+maxL)) {
                    m_limit_index = x;
                    break;
                }
            }
            // A choice is parsed, saved as MaxL, shown on the button and applied to the dial image
            // before the dialog closes.
            builder.setSingleChoiceItems(m_limit, m_limit_index, (dialog, which) -> {
                m_limit_index = which;
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                maxL = Integer.parseInt(m_limit[m_limit_index]);
                mDBHelper.putKeyData(db, "MaxL", ""+maxL);

                buttonLimit.setText(""+maxL);

                setImg(maxL);

                db.close();

                dialog.cancel();
            });
        }
        else if (id == 20)
        {
            builder.setTitle("Unit");
            // Same preselection as the limit picker, matching the current unit.
            for(int x=0; x<m_unit.length; x++) {
                if(m_unit[x].equals(""+unitS)) {
                    m_unit_index = x;
                    break;
                }
            }
            // A choice is saved as Unit and shown on the button and both unit labels.
            builder.setSingleChoiceItems(m_unit, m_unit_index, (dialog, which) -> {
                m_unit_index = which;
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                unitS = m_unit[m_unit_index];
                mDBHelper.putKeyData(db, "Unit", ""+unitS);

                buttonUnit.setText(""+unitS);

                textViewUnit1.setText(""+unitS);
                textViewUnit2.setText(""+unitS);

                // Readouts go back to zero because values shown in the old unit no longer match.
                Max = 0;
                Min = 200;
                mStatusView.setText("0");
                textViewMax.setText("0");
                textViewMin.setText("0");
                imageViewNeedle.setRotation(-140);

                db.close();

                dialog.cancel();
            });
        }
        else if (id == 50) {
            builder.setTitle(getResources().getString(R.string.s1));
            builder.setMessage(getResources().getString(R.string.s2));
            // OK opens the system location settings; Cancel only closes the prompt.
            builder.setPositiveButton("OK", (dialog, which) -> {
                // GPS settings screen
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        }
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdAdmob.adResume(adView);
    }

    /**
     * Registers Loclistener for GPS updates when location permission is held.
     */
    public void updateLocation() {
        locationProvider = LocationManager.GPS_PROVIDER;
        if ( locationManager != null ) {
            // With neither fine nor coarse location granted, the screen is reset to its stopped
            // state instead of registering.
            if ( checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED )
            {
                setReloading();
                return;
            }
            else {
                locationManager.getLastKnownLocation(locationProvider);
                // Updates arrive at most about once a second and only after at least one metre of
                // movement.
                locationManager.requestLocationUpdates(locationProvider, 1000 /* 1초 */, 1 /* 1미터 */, Loclistener);
            }
        }
    }

    LocationListener Loclistener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Losing the provider shows 0 but leaves the needle and the max/min readouts as they
            // were.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    mStatusView.setText("0");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    mStatusView.setText("0");
                    break;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            mStatusView.setText("0");
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if ( flag == 0 )
                return;

            count++;
            // Every entry of m_unit is a key in hm, so this lookup finds a multiplier for any unit
            // the picker can set.
            float h = hm.get(unitS);

            // m/s to km/h, then to the selected unit
            float speed = location.getSpeed()*3600/1000*h;

            // ratio is the fraction of full scale. angle maps 0..maxL onto -140..140, so with maxL
            // 140, speed 70 gives 0.5 and 0 degrees, pointing straight up.
            float ratio = speed/maxL;
            float angle = -140 + 280 * ratio;

            // The angle is truncated and capped at full scale: with maxL 28 and speed 35, ratio is
            // 1.25, angle is 210, and the needle stops at 140.
            int k = (int)angle;
            if(k>140) {
                imageViewNeedle.setRotation(140);
            } else {
                imageViewNeedle.setRotation(k);
            }

            int wholeSpeed = (int)speed;

            // Limits 70, 140 and 280 show whole numbers, truncated; limits 7, 14 and 28 show one
            // decimal.
            if (maxL>28) {
                mStatusView.setText("" + wholeSpeed);
                if (wholeSpeed>Max) {
                    Max = wholeSpeed;
                    textViewMax.setText("" + (int)(Max));
                }
                if (wholeSpeed<Min) {
                    Min = wholeSpeed;
                    textViewMin.setText("" + (int)(Min));
                }
            } else {
                // Rounds up to one decimal, e.g. 12.34 becomes 123.4, ceil gives 124, shown as
                // 12.4.
                double doubleValue = Math.ceil(speed*10) / 10;
                mStatusView.setText("" + doubleValue);
                if (doubleValue>Max) {
                    Max = (float)doubleValue;
                    textViewMax.setText("" + doubleValue);
                }
                if (doubleValue<Min) {
                    Min = (float)doubleValue;
                    textViewMin.setText("" + doubleValue);
                }
            }
        }
    };

    @Override
    public void onPause() {
        AdAdmob.adPause(adView);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AdAdmob.adDestroy(adView);

        // Unregisters the listener so it receives no fixes after the activity is gone.
        if ( locationManager != null && Loclistener != null )
            locationManager.removeUpdates(Loclistener);
        super.onDestroy();
    }


   //---------------------------------------------------------------------------------------------Navi Menu
    private void act_b_menu() {
        super.openOptionsMenu();
        // The popup is anchored to the menu icon, and the privacy item appears only when
        // AdAdmob.privacy_menu_visiable is true.
        PopupMenu popup = new PopupMenu(this, b_menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_main, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
        popup.setOnMenuItemClickListener(item -> {
            clickMenu(item);
            return true;
        });
        popup.show();
    }//end of navi menu
    //-----------------------------------------------------------------------------------------------
    private void act_imageButtonGps() {
        // Opens the system location settings so the user can switch GPS on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void act_buttonUnit() {
        createDialog(20).show();
    }

    private void act_buttonLimit() {
        createDialog(10).show();
    }

    private void act_imageViewReload() {
        setReloading();
    }

    private void act_imageViewPlay() {
        // Marks the request as coming from the play button before the permission check runs.
        permissionAct = 1;
        CPermission.checkMPermission(mThis);
    }

    /**
     * Swaps play for reload, lets fixes through by setting flag and registers for updates.
     */
    private void setPlaying(){  //GPS ON
        imageViewReload.setVisibility(View.VISIBLE);
        imageViewPlay.setVisibility(View.GONE);

        flag = 1;
        count = 0;

        updateLocation();
    }

    private void setReloading(){  //GPS OFF
        // Clears the extremes back to their start values and the readouts to 0 before stopping
        // updates.
        Max = 0;
        Min = 200;

        imageViewReload.setVisibility(View.GONE);
        imageViewPlay.setVisibility(View.VISIBLE);
        mStatusView.setText("0");
        textViewMax.setText("0");
        textViewMin.setText("0");
        imageViewNeedle.setRotation(-140);

        flag = 0;
        count = 0;

        // Returns early when no location manager and no provider have been set, since there is
        // nothing registered to remove.
        if ( locationManager == null && locationProvider == null )
        {
            return;
        }

        locationManager.removeUpdates(Loclistener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled; other codes are ignored.
        switch (requestCode) {
            case 1:{
                if ( grantResults.length > 0 ) {
                    // Any single denied permission shows the CPermission dialog and resets the
                    // screen.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            continue;
                        } else {
                            CPermission.createDialog(1, mThis).show();
                            setReloading();
                            return;
                        }
                    }
                    // Playback starts only when every permission was granted and the request came
                    // from the play button; other cases fall through to the reset.
                    if ( permissionAct == 1 ){
                        setPlaying();
                        return;
                    }
                } else {
                    // An empty result, as when the request is interrupted, also shows the dialog
                    // before the reset.
                    CPermission.createDialog(1, mThis).show();
                }
                setReloading();
                return;
            }
        }
    } //end of permission------------------------------------------------------------------------------------------------

    /**
     * Reports whether the GPS provider is enabled in system settings.
     */
    public static boolean isAvailableGps(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }//---

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }//-end of event--------------------------------------------------------------------

    /**
     * About opens Alert0 with ParamID "C", the apps item opens the developer's store listing, and
     * the privacy item shows the ad consent form.
     */
    public void clickMenu(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about:
                Intent intent = new Intent(this, Alert0.class);
                intent.putExtra("ParamID", "C");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.menu_app_apps:
                Intent intentApps = new Intent(Intent.ACTION_VIEW);
                intentApps.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(intentApps);
                break;
            case R.id.menu_app_privacy:
                AdAdmob.presentForm(this);
                break;
        }
    }

}//end of class
