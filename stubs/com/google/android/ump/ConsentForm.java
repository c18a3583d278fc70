// Stand-in for the User Messaging Platform SDK's ConsentForm (not served to this build): its listener only.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
