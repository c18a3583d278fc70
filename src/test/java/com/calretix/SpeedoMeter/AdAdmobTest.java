/*
 * Checks the consent form, the banner and the Privacy menu item through whole Content starts,
 * using ContentTest's helpers to start the screen and press dialog buttons. The consent answer is
 * kept in SharedPreferences by the ConsentInformation class under stubs, so a later start in the
 * same test sees it.
 */
package com.calretix.SpeedoMeter;

import static com.calretix.SpeedoMeter.ContentTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** Ad consent, the banner and the Privacy item, on the ads SDKs' stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdAdmobTest {

    static ViewGroup banner(Content c) {
        return (ViewGroup) c.findViewById(R.id.adViewLayout);
    }

    @Test
    public void consentAnsweredOnceLoadsTheBannerAtEveryStart() {
        // This first run is destroyed without an answer, so the next start still shows the form
        // and has no banner yet.
        Robolectric.buildActivity(Content.class).setup().pause().stop().destroy();
        Content c = start();
        assertEquals(0, banner(c).getChildCount());
        AlertDialog form = latestDialog();
        click(form, AlertDialog.BUTTON_NEGATIVE);
        // Declining is still an answer, so ads may be requested and the banner loads.
        assertTrue(banner(c).getChildAt(0) instanceof AdView);

        ActivityController<Content> next = Robolectric.buildActivity(Content.class).setup();
        // No new form appears: the latest dialog is still the first one.
        assertSame(form, latestDialog());
        assertTrue(banner(next.get()).getChildAt(0) instanceof AdView);
        // Runs the lifecycle helpers against a real banner rather than null.
        next.pause().resume().pause().stop().destroy();
    }

    @Test
    public void privacyItemShowsTheConsentFormAgain() {
        Content c = start();
        AlertDialog form = latestDialog();
        click(form, AlertDialog.BUTTON_POSITIVE);
        c.b_menu.performClick();
        // ConsentInformation here always reports privacy options as required, so the item is
        // visible once the form closes.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_app_privacy).isVisible());

        clickMenu(c, R.id.menu_app_privacy);
        // The item opens a new dialog rather than showing the first form again.
        assertNotSame(form, latestDialog());
        assertTrue(latestDialog().isShowing());
    }
}
