// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): the consent-form listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
