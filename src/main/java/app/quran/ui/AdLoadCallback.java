/*
 * Receives the result of an interstitial ad load and stores it in the field of the screen that
 * asked for it, chosen by kind. A loaded ad first gets an AdScreenCallback with the same owner and
 * kind, so its show and close events reach that screen. A failed load writes null, so the screen
 * holds no earlier ad.
 */
package app.quran.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.dalbevex.android.quranbangla.AjizaActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.CoranActivity;

// Keeps the loaded interstitial on its screen: 0 AjizaActivity, 1 CapitulosCoranActivity, 2 CoranActivity.
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final Object owner;
    public final int kind;

    public AdLoadCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        ad.setFullScreenContentCallback(new AdScreenCallback(owner, kind));
        setAd(ad);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        setAd(null);
    }

    /**
     * owner must be an instance of the class that matches kind, or the cast throws
     * ClassCastException; kinds other than 0 to 2 change nothing.
     */
    public final void setAd(InterstitialAd ad) {
        switch (kind) {
            case 0:
                ((AjizaActivity) owner).mInterstitialAd = ad;
                break;
            case 1:
                ((CapitulosCoranActivity) owner).interstitialAd = ad;
                break;
            case 2:
                ((CoranActivity) owner).interstitialAd = ad;
                break;
        }
    }
}
