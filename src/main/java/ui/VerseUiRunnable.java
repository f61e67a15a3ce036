/*
 * Runs a UI step for the chapter screen, chosen by kind. Kind 0 tells the verse adapter its data
 * changed so the list redraws. Any other kind builds a banner AdView, adds it to the footer,
 * requests an ad and keeps the view in the activity's adView field.
 */
package ui;

import app.quran.util.AppConstants;

import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class VerseUiRunnable implements Runnable {
    public final int kind;
    public final VersiculosCapituloActivity activity;

    public VerseUiRunnable(VersiculosCapituloActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final VersiculosCapituloActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.adapter.notifyDataSetChanged();
                return;
            default:
                AdView adView = new AdView(a);
                adView.setAdUnitId(AppConstants.BANNER_AD_UNIT_ID);
                adView.setAdSize(AdSize.BANNER);
                // The view is added to the footer before loadAd, so the banner's place exists
                // while the request is in flight.
                a.footer.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
                // Stored so the activity can reach this banner later.
                a.adView = adView;
                return;
        }
    }
}
