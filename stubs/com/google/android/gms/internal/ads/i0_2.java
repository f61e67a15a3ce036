// Stand-in for an R8 helper class that the build merged into the ads SDK package (not rebuilt):
// thin calls into the Android API (API 24+).
package com.google.android.gms.internal.ads;

import android.app.Service;
import android.os.LocaleList;
import java.util.Locale;

public final class i0_2 {
    public static void x(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_DETACH);
    }

    public static void D(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static Locale o(LocaleList locales) {
        return locales.get(0);
    }
}
