/*
 * A dialog handler for the settings screen: kind 0 starts locating the user behind a progress
 * dialog, and other kinds open the Pro store page.
 */
package app.quran.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.MyApplication;
import com.dalbevex.android.quranbangla.R;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import runnable.ShowAdRunnable;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final AjustesActivity activity;
    public final int kind;

    public DialogPositiveListener(AjustesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // locate the user, then offer the nearby cities
                // The atomic flag lets only one locate run at a time; a second tap while the flag
                // is set returns without a new dialog or task.
                if (!activity.loadingFlag.compareAndSet(false, true)) {
                    return;
                }
                // Both coordinates are reset to -1 before the work starts, so values from an
                // earlier run do not remain.
                activity.latitude = -1;
                activity.longitude = -1;
                activity.alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.menus_locating)
                        .setView(new ProgressBar(activity)).create();
                // The dialog is kept in alertDialog so it can be dismissed later. ShowAdRunnable
                // kind 20 then runs on the application's primaryTask executor, off the UI thread.
                activity.alertDialog.show();
                ((MyApplication) activity.getApplication()).primaryTask.executor.execute(new ShowAdRunnable(activity, 20));
                break;
            default:
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
        }
    }
}
