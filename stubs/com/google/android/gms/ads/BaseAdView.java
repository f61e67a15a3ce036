// Stand-in for Google Mobile Ads (ad service; not rebuilt): a banner view; here an empty View that never shows an ad,
// as big as a banner (320x50 dp) once given its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {
    private AdSize adSize;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = adSize == null ? 0 : getResources().getDisplayMetrics().density;
        int width = (int) (320 * density);
        int height = (int) (50 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Requests no ad here, unlike the real view, which loads one.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
