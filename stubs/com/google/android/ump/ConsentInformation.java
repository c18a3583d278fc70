// Stand-in for the User Messaging Platform SDK's ConsentInformation (not served to this build):
// the user's answer, kept in SharedPreferences; no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Here success is called at once on the caller's thread and failure never, while the SDK
        // answers later, after a network request.
        success.onConsentInfoUpdateSuccess();
    }

    // Ads may be requested once the user has answered, either way.
    public boolean canRequestAds() {
        return prefs.contains("consent");
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // Always REQUIRED in this stub; the SDK reports the status found by the last update.
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }

    void keep(boolean consent) {
        prefs.edit().putBoolean("consent", consent).apply();
    }
}
