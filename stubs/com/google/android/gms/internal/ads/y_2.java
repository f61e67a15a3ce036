// Stand-in for an R8 helper class that the build merged into the ads SDK package (not rebuilt):
// thin calls into the Android API (API 26+).
package com.google.android.gms.internal.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class y_2 {
    public static NotificationChannel b(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void h(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void k(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
