/*
 * A button handler for CoranActivity's dialogs, where kind picks the action: the privacy options
 * form, one of two store pages, or the notification permission request.
 */
package app.quran.ui;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.dalbevex.android.quranbangla.CoranActivity;
import com.google.android.ump.UserMessagingPlatform;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

public final class CoranDialogListener implements DialogInterface.OnClickListener {
    public final CoranActivity activity;
    public final int kind;

    public CoranDialogListener(CoranActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // consent: open the privacy options form
                // Passes kind 0, so that when the form closes ConsentDismissListener uses this
                // activity directly.
                UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentDismissListener(activity, 0));
                break;
            case 1: // rate this app
                // getPackageName points the store at this app itself, unlike case 2, which uses
                // the Pro package.
                QuranUtils.openStorePage(activity, activity.getPackageName());
                break;
            case 2:
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
                break;
            default: // 3: notification permission rationale accepted
                // Any kind other than 0 to 2 lands here; the result arrives in the activity's
                // onRequestPermissionsResult with request code 33.
                ActivityCompat.requestPermissions(activity, new String[] { "android.permission.POST_NOTIFICATIONS" }, 33);
        }
    }
}
