/*
 * Handles the full-screen events of an interstitial for one of three screens, with owner and kind
 * set as in AdLoadCallback. When the ad shows, the current time is written to preferences. Closing
 * the ad or failing to show it both clear the screen's ad field and run the screen's pending
 * navigation, so the user reaches the requested page either way.
 */
package app.quran.ui;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.dalbevex.android.quranbangla.AjizaActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.CoranActivity;

import app.quran.util.AppConstants;
import prefs.PreferencesHelper;

// An interstitial on its screen (kinds as AdLoadCallback): when it closes, the screen opens what was asked.
public final class AdScreenCallback extends FullScreenContentCallback {
    public final Object owner;
    public final int kind;

    public AdScreenCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // QuranUtils.canShowInterstitial counts from this time
        PreferencesHelper.getPreferences((Context) owner).edit()
                .putLong(AppConstants.LAST_INTERSTITIAL_PREF, System.currentTimeMillis()).commit();
    }

    /**
     * owner must also be a Context, since the show handler casts it to one to reach preferences.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        openPending();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        openPending();
    }

    /**
     * The ad field is set to null before navigating, so the screen no longer holds the ad that
     * just closed; kinds outside 0 to 2 do nothing.
     */
    public final void openPending() {
        switch (kind) {
            case 0:
                ((AjizaActivity) owner).mInterstitialAd = null;
                ((AjizaActivity) owner).handleJuzClick();
                break;
            case 1:
                ((CapitulosCoranActivity) owner).interstitialAd = null;
                ((CapitulosCoranActivity) owner).openPendingChapter();
                break;
            case 2:
                ((CoranActivity) owner).interstitialAd = null;
                ((CoranActivity) owner).openPendingScreen();
                break;
        }
    }
}
