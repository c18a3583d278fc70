// Stand-in for the Google Mobile Ads SDK's AdSize (not served to this build): the banner's height.
package com.google.android.gms.ads;

/**
 * Here only the height exists, where the SDK's BANNER also has a width of 320 dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
