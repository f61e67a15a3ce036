/*
 * Reacts to the ads library finishing start-up, with the behaviour chosen by kind. With kind 0 the
 * owner is CoranActivity, which then loads an interstitial ad. With kind 1 the owner is another
 * InitializationCallback, and the completion is reposted to the main looper, so the wrapped
 * callback runs on the UI thread whichever thread reported it.
 */
package ui;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.dalbevex.android.quranbangla.CoranActivity;

public final class InitializationCallback implements OnInitializationCompleteListener {
    public final Object owner;
    public final int kind;

    public InitializationCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onInitializationComplete(final InitializationStatus status) {
        switch (kind) {
            case 0:
                ((CoranActivity) owner).loadInterstitialAd();
                break;
            case 1:
                // forwards to the wrapped kind-0 callback on the main thread
                final InitializationCallback callback = (InitializationCallback) owner;
                // Reuses the same status object, so the wrapped callback sees exactly what the
                // library reported.
                new Handler(Looper.getMainLooper()).post(() -> callback.onInitializationComplete(status));
                break;
        }
    }
}
