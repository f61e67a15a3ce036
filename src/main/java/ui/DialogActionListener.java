/*
 * Dialog click handler for the juz verse screen. Kind 3 handles a verse's options menu for the
 * verse held in the screen's one-element arrays: item 0 toggles favorite, 1 copies, 2 shares and 3
 * opens the note dialog. Any other kind opens the store page of the pro package. Each path returns
 * after its action.
 */
package ui;

import android.content.DialogInterface;

import app.quran.list.VerseListAdapter;
import app.quran.ui.NoteDialogClickListener;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.VersiculosJuzActivity;

import quran.text.Verse;
import quran.text.QuranLoader;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final VersiculosJuzActivity activity;

    public DialogActionListener(VersiculosJuzActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final VersiculosJuzActivity a = this.activity;
        switch (this.kind) {
            case 3: {
                // capituloTmp and versiculoTmp hold the verse the menu was opened for, and they
                // are read when the item is clicked.
                Verse verse = QuranUtils.getVerse(a.capituloTmp[0], a, a.versiculoTmp[0]);
                switch (which) {
                    case 0:
                        // Only adding a favorite is limited. When the verse is not yet a favorite
                        // and the count has reached FREE_FAVORITES_LIMIT, the limit dialog shows
                        // and nothing changes. Removing a favorite always proceeds.
                        if (!a.favoritoTmp[0] && QuranUtils.countFavorites(a) >= AppConstants.FREE_FAVORITES_LIMIT) {
                            VersiculosJuzActivity.createLimitDialog(a, true).show();
                            return;
                        }
                        QuranUtils.setFavorite(a, verse.chapter, verse.verse, !a.favoritoTmp[0]);
                        // The list is rebuilt from the database so it shows the new favorite
                        // state. Saving the scroll position before setListAdapter and restoring it
                        // afterwards keeps the user at the same place.
                        a.saveScrollPosition();
                        a.setListAdapter(a.adapter = new VerseListAdapter(true, a, QuranLoader.getJuzVerses(a.juzNumber, a)));
                        a.restoreScrollPosition();
                        return;
                    case 1:
                        QuranUtils.copyVerse(a, verse);
                        return;
                    case 2:
                        QuranUtils.shareVerse(a, verse);
                        return;
                    case 3:
                        NoteDialogClickListener.showNoteDialog(a, verse, a.verseList, 1);
                        return;
                    // Any other menu position does nothing.
                    default:
                        return;
                }
            }
            default:
                QuranUtils.openStorePage(a, AppConstants.PRO_PACKAGE);
                return;
        }
    }
}
