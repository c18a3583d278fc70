// Stand-in for the Google Mobile Ads SDK's MobileAds (not served to this build): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
