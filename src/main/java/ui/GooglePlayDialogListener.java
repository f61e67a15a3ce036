/*
 * Opens the store page of PRO_PACKAGE whenever the dialog it is attached to reports a click. The
 * button index is not consulted, so every button this listener is set on leads to the store.
 */
package ui;

import android.content.DialogInterface;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

public final class GooglePlayDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final VersiculosTemaActivity activity;

    public GooglePlayDialogListener(VersiculosTemaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuranUtils.openStorePage(this.activity, AppConstants.PRO_PACKAGE);
    }
}
