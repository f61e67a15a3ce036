/*
 * A dialog button handler that opens the store page for AppConstants.PRO_PACKAGE from the given
 * activity, whichever button was pressed.
 */
package app.quran.ui;

import android.app.Activity;
import android.content.DialogInterface;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActionClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default: // 0 Ajiza, 1 Capitulos, 2 Temas: the Pro app's store page
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
        }
    }
}
