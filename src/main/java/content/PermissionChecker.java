package content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
