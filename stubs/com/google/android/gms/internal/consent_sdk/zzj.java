// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): ConsentInformation.
// An update succeeds on the main thread; after it, ads may be requested.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.ump.ConsentInformation;
import consent.ConsentParams;

public final class zzj {
    private volatile boolean updated;

    public void requestConsentInfoUpdate(Activity activity, ConsentParams params,
            ConsentInformation.OnConsentInfoUpdateSuccessListener success,
            ConsentInformation.OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return updated;
    }
}
