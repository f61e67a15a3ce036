package compat;

import android.app.Activity;
import android.os.Build;

public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 33);
        }
    }
}
