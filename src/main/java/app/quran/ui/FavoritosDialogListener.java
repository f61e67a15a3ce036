/*
 * Handles the favourites screen's dialogs: kind 1 deletes all favourites, kind 3 runs an item from
 * the selected verse's options list, and other kinds open the Pro store page. The selected
 * chapter, verse and favourite state come from one-element arrays on the activity, which must be
 * filled before the options dialog is shown. Each change to favourites is followed by
 * loadFavorites so the list shows it.
 */
package app.quran.ui;

import android.content.DialogInterface;

import com.dalbevex.android.quranbangla.FavoritosActivity;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

public final class FavoritosDialogListener implements DialogInterface.OnClickListener {
    public final FavoritosActivity activity;
    public final int kind;

    public FavoritosDialogListener(FavoritosActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: // delete all favourites
                QuranUtils.clearFavorites(activity);
                activity.loadFavorites();
                break;
            case 3: // options of the selected verse
                int chapter = activity.selectedChapters[0];
                int verse = activity.selectedVerses[0];
                switch (which) {
                    case 0:
                        // The free limit applies only when adding a favourite, so removing one
                        // always goes through. Example: with the count at FREE_FAVORITES_LIMIT,
                        // tapping an unmarked verse shows the limit dialog and stores nothing.
                        if (!activity.selectedFavorite[0] && QuranUtils.countFavorites(activity) >= AppConstants.FREE_FAVORITES_LIMIT) {
                            FavoritosActivity.buildLimitDialog(activity).show();
                        } else {
                            // Passes the negated state, so a marked verse is unmarked and an
                            // unmarked verse is marked.
                            QuranUtils.setFavorite(activity, chapter, verse, !activity.selectedFavorite[0]);
                            activity.loadFavorites();
                        }
                        break;
                    case 1:
                        QuranUtils.copyVerse(activity, QuranUtils.getVerse(chapter, activity, verse));
                        break;
                    case 2:
                        QuranUtils.shareVerse(activity, QuranUtils.getVerse(chapter, activity, verse));
                        break;
                    // Any option index above 2, such as a cancel item, only closes the dialog.
                    default:
                        dialog.dismiss();
                }
                break;
            default: // 0, 2: the Pro app's store page
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
        }
    }
}
