/*
 * When the consent information update succeeds, starts ads on the main screen, but only if the
 * consent state now allows ad requests.
 */
package listeners;

import com.google.android.ump.ConsentInformation;

import com.dalbevex.android.quranbangla.CoranActivity;

public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final CoranActivity activity;

    public ConsentSuccessListener(CoranActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (activity.consentInformation.canRequestAds()) {
            activity.initializeAds();
        }
    }
}
