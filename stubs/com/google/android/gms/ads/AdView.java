// Stand-in for the Google Mobile Ads SDK's AdView, which is not served to this build: no network,
// no ad. Once loadAd is called it is a plain grey view of the ad size's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The ID is ignored in this stub; the SDK's AdView uses it to request ads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        setBackgroundColor(Color.LTGRAY);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), loaded ? Math.round(adSize.getHeight() * density) : 0);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        // Only hides the view again here; the SDK's destroy also releases the ad.
        loaded = false;
    }
}
