/*
 * Runs after the privacy options form closes and starts ad setup on CoranActivity when the stored
 * consent state now allows ad requests.
 */
package app.quran.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import com.dalbevex.android.quranbangla.CoranActivity;

// The privacy-options form closed: 0 owner is the CoranActivity, 1 the main screen's ActionMenuItemListener.
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final Object owner;
    public final int kind;

    public ConsentDismissListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        CoranActivity activity;
        switch (kind) {
            case 0:
                activity = (CoranActivity) owner;
                break;
            case 1:
                // For kind 1 the activity is reached through the menu item listener's
                // MenuButtonListener, which must have been built with a CoranActivity.
                activity = (CoranActivity) ((MenuButtonListener) ((ActionMenuItemListener) owner).listener).activity;
                break;
            default:
                // Any other kind returns here without touching ads.
                return;
        }
        // The form's error argument is never read; only the stored consent information decides.
        if (activity.consentInformation.canRequestAds()) {
            activity.initializeAds();
        }
    }
}
