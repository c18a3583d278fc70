/*
 * Tests Content and Alert0 end to end under Robolectric, and provides static helpers that the
 * other test classes import. The helpers open MyDBHelper with the app's own name and version to
 * read or seed the settings table. They launch Content the way the home screen would, and they act
 * on dialogs, the popup menu and the next started activity, idling the main looper where a click
 * posts work. Robolectric gives each test fresh storage, so a test sees only what it and the app
 * wrote.
 */
package com.calretix.SpeedoMeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** What the screen does, with Content started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String key(String key) {
        // Using the same name and version as the app means this reads the very database Content
        // and Alert0 write.
        MyDBHelper h = new MyDBHelper(app(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = h.getWritableDatabase();
        String data = h.getKeyData(db, key);
        db.close();
        return data;
    }

    // A start after the agreement is stored.
    static Content start() {
        MyDBHelper h = new MyDBHelper(app(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = h.getWritableDatabase();
        // Storing the agreement first keeps Content from finishing and sending the user to Alert0.
        h.putKeyData(db, "agreePermissions", "Y");
        db.close();
        return launch();
    }

    static Content launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Fails if the manifest's launcher entry no longer points at Content.
        assertEquals(Content.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the dialogs and buttons
        // from onCreate already exist.
        return Robolectric.buildActivity(Content.class, intent).setup().get();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idles the main looper so that work posted by the click handlers has run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickMenu(Content c, int id) {
        c.b_menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the found item, as a tap on it would, without
        // drawing the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    static String started(Activity a) {
        // Takes the next started intent off the queue. If nothing was started it is null and this
        // line throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    static void assertDial(Content c, int face, String limit, String unit) {
        // The dial face is identified by the resource id its background drawable was created from.
        assertEquals(face, shadowOf(c.imageViewBody.getBackground()).getCreatedFromResId());
        assertEquals(limit, c.buttonLimit.getText().toString());
        assertEquals(unit, c.buttonUnit.getText().toString());
        assertEquals(unit, c.textViewUnit2.getText().toString());
        // -140 degrees is the needle's rest position at zero speed.
        assertEquals(-140f, c.imageViewNeedle.getRotation(), 0);
    }

    @Test
    public void firstStartAgreesInAlert0ThenShowsTheDial() {
        Content first = launch();
        // With no stored agreement, Content finishes at once and hands over to Alert0.
        assertTrue(first.isFinishing());
        Intent intent = shadowOf(first).getNextStartedActivity();
        Alert0 alert = Robolectric.buildActivity(Alert0.class, intent).setup().get();
        alert.findViewById(R.id.alertButton).performClick();
        assertEquals("Y", key("agreePermissions"));
        assertTrue(alert.isFinishing());

        assertEquals(Content.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        Content c = launch();
        assertFalse(c.isFinishing());
        // These are the defaults when nothing is stored: the body140 face, a limit of 140 and
        // km/h.
        assertDial(c, R.drawable.body140, "140", "km/h");
    }

    @Test
    public void gpsOffDialogAndGpsButtonOpenLocationSettings() {
        // GPS is turned off before the start so that Content shows its location-off dialog.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Content c = start();
        // Index 0 is taken rather than the latest dialog, because later dialogs from the same
        // start come after it.
        AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(app().getString(R.string.s1), shadowOf(d).getTitle());
        assertEquals(app().getString(R.string.s2), shadowOf(d).getMessage());
        click(d, AlertDialog.BUTTON_POSITIVE);
        // The settings intent carries no data, hence "null".
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", started(c));

        c.imageButtonGps.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", started(c));
    }

    @Test
    public void limitAndUnitAreStoredShownAndKeptAcrossARestart() {
        Content c = start();
        c.buttonLimit.performClick();
        // Item 3 of the limit list is expected to be 70.
        shadowOf(latestDialog()).clickOnItem(3);
        assertEquals("70", key("MaxL"));

        // These values are changed on purpose, so the unit change must reset them: max to 0 and
        // the needle to -140.
        c.textViewMax.setText("9");
        c.imageViewNeedle.setRotation(10);
        c.buttonUnit.performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        assertEquals("mile/h", key("Unit"));
        assertEquals("0", c.textViewMax.getText().toString());
        assertDial(c, R.drawable.body70, "70", "mile/h");

        // A new launch reads the stored MaxL and Unit back.
        assertDial(launch(), R.drawable.body70, "70", "mile/h");
    }

    @Test
    public void menuOpensAboutAndTheStorePage() {
        Content c = start();
        clickMenu(c, R.id.menu_app_apps);
        // The Apps item opens the developer's store page as a view intent.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/dev?id=0000000000000000000", started(c));

        clickMenu(c, R.id.menu_about);
        Alert0 about = Robolectric.buildActivity(Alert0.class, shadowOf(c).getNextStartedActivity()).setup().get();
        // The About text is the app name followed by the manifest's version name.
        assertEquals("SpeedoMeter 1.0", ((TextView) about.findViewById(R.id.alertText)).getText().toString());
        about.findViewById(R.id.alertButton).performClick();
        assertTrue(about.isFinishing());
        // Close only finishes the screen; no activity follows.
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
