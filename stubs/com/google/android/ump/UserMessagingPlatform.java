// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): the SDK's entry point.
// One ConsentInformation per application: an update succeeds on the main thread, and after it ads may be requested.
// The privacy-options form closes at once, with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static Context app;
    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null || app != context.getApplicationContext()) {
            app = context.getApplicationContext();
            information = new Information();
        }
        return information;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    private static final class Information implements ConsentInformation {
        private volatile boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                updated = true;
                success.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() {
            // False until this process's first update, even when consent came from an earlier run,
            // which the real SDK would honour.
            return updated;
        }
    }
}
