/*
 * A dialog button handler that only dismisses its own dialog, whatever kind it was built with.
 */
package app.quran.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default:
                dialog.dismiss();
        }
    }
}
