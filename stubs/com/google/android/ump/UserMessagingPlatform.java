// Stand-in for Google's User Messaging Platform SDK (not served to this build). It acts as in a
// region where consent is required: the consent form is a plain dialog, and the answer is kept
// in the app's SharedPreferences, so later starts show no form.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).canRequestAds())
            listener.onConsentFormDismissed(null);
        else
            showPrivacyOptionsForm(activity, listener);
    }

    // The consent form: either answer is kept and closes it.
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage("May ads be personalised?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    consentInformation.keep(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    consentInformation.keep(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
