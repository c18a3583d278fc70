/*
 * Runs the ad consent flow and the banner for Content, always through callbacks. AdPrivacy
 * refreshes consent, lets the platform show its form when one is needed, and hands control back to
 * Content.afterLoadBanner only once ads may be requested. loadBanner builds the AdView and returns
 * it, and the caller keeps it for the resume, pause and destroy helpers. privacy_menu_visiable is
 * the one piece of shared state, written when the form closes.
 */
package com.calretix.SpeedoMeter;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Ad consent (User Messaging Platform) and the banner (Mobile Ads) for Content.
 */
public class AdAdmob {
    // Whether the menu shows the privacy item, as the consent information requires.
    static boolean privacy_menu_visiable = false;

    /**
     * Updates the consent information, shows the consent form if one is required, and once ads
     * may be requested hands on to activity.afterLoadBanner().
     */
    public static void AdPrivacy(Content activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The form is loaded only after the consent update succeeds. A failed update runs the
        // empty listener, so no banner appears for that start.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    // Set again at every dismissal, including one where no form was needed.
                    privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    // This is checked after the form, so a first answer given in the form already
                    // allows the banner in the same start.
                    if (consentInformation.canRequestAds())
                        activity.afterLoadBanner();
                }),
                formError -> { });
    }

    public static void initAdmob(Activity activity) {
        MobileAds.initialize(activity);
    }

    // Puts a banner into the screen's adViewLayout and loads it.
    public static AdView loadBanner(Activity activity, String banner_id) {
        // The unit ID and size are set before loadAd because the request needs both.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(banner_id);
        adView.setAdSize(AdSize.BANNER);
        ((LinearLayout) activity.findViewById(R.id.adViewLayout)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    // The banner does not exist before consent, nor after an early finish.
    public static void adResume(AdView adView) {
        if (adView != null)
            adView.resume();
    }

    public static void adPause(AdView adView) {
        if (adView != null)
            adView.pause();
    }

    public static void adDestroy(AdView adView) {
        if (adView != null)
            adView.destroy();
    }

    public static void presentForm(Activity activity) {
        // Errors from the form are dropped here.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
    }
}
