// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): the SDK's entry point,
// one per application: zzb() = its ConsentInformation (zzj), zzc() = its consent-form opener (zze).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import com.google.android.ump.ConsentForm;

public final class zza {
    private static zza instance;
    private final Context app;
    private final zzj information = new zzj();

    private zza(Context app) {
        this.app = app;
    }

    public static synchronized zza zza(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new zza(app);
        }
        return instance;
    }

    public zzj zzb() {
        return information;
    }

    public zza zzc() {
        return this;
    }

    // The privacy-options form: closes at once, with no error.
    public void zze(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
