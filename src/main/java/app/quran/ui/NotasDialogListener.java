/*
 * Handles the notes screen's dialogs: kind 0 copies or shares the selected verse or closes the
 * dialog, and any other kind opens the Pro store page.
 */
package app.quran.ui;

import android.content.DialogInterface;

import com.dalbevex.android.quranbangla.NotasActivity;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

public final class NotasDialogListener implements DialogInterface.OnClickListener {
    public final NotasActivity activity;
    public final int kind;

    public NotasDialogListener(NotasActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // options of the selected verse: copy, share, cancel
                // The chapter and verse come from one-element arrays, which the activity must fill
                // before it shows the options list.
                int chapter = activity.selectedChapters[0];
                int verse = activity.selectedVerses[0];
                if (which == 0) {
                    // The verse is looked up again by chapter and number rather than taken from
                    // the list row.
                    QuranUtils.copyVerse(activity, QuranUtils.getVerse(chapter, activity, verse));
                } else if (which == 1) {
                    QuranUtils.shareVerse(activity, QuranUtils.getVerse(chapter, activity, verse));
                } else {
                    dialog.dismiss();
                }
                break;
            default:
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
        }
    }
}
