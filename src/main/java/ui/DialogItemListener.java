/*
 * Handles a click in the three-item options dialog for a verse on the topic screen. Item 0 toggles
 * the verse's favorite mark, item 1 copies the verse and item 2 shares it; any other index does
 * nothing. The activity's favoritoTmp[0] is read as the verse's current favorite state, so it must
 * hold that state before the dialog is clicked.
 */
package ui;

import android.content.DialogInterface;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

import quran.text.Verse;

public final class DialogItemListener implements DialogInterface.OnClickListener {
    public final VersiculosTemaActivity activity;
    public final Verse verse;

    public DialogItemListener(VersiculosTemaActivity activity, Verse verse) {
        this.activity = activity;
        this.verse = verse;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final VersiculosTemaActivity a = this.activity;
        switch (which) {
            case 0:
                // Only adding a favorite is capped. Once the stored count reaches
                // FREE_FAVORITES_LIMIT, the upgrade dialog shows and nothing is written. Removing
                // a favorite is never blocked.
                if (!a.favoritoTmp[0] && QuranUtils.countFavorites(a) >= AppConstants.FREE_FAVORITES_LIMIT) {
                    VersiculosTemaActivity.createGooglePlayDialog(a).show();
                    return;
                }
                QuranUtils.setFavorite(a, verse.chapter, verse.verse, !a.favoritoTmp[0]);
                // Reloads the groups so the list shows the new favorite state.
                a.loadGroups();
                return;
            case 1:
                QuranUtils.copyVerse(a, verse);
                return;
            case 2:
                QuranUtils.shareVerse(a, verse);
                return;
            default:
                return;
        }
    }
}
