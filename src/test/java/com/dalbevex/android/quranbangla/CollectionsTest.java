/*
 * Drives the favourites and notes screens under Robolectric. Each test starts the main activity
 * through TestSupport, stores favourites or notes through QuranUtils, opens the list screen from
 * the main activity, and checks the header count, the empty-state text, the grouping by sura and
 * the row actions. The private helpers read a view's text or visibility by id, flatten an
 * expandable list's groups into a string, and tap a sura and then a verse to check where the verse
 * screen opens. Storage written in one step is read by the next, so the order of calls in each
 * test matters.
 */
package com.dalbevex.android.quranbangla;

import static com.dalbevex.android.quranbangla.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import quran.text.Chapter;
import quran.text.Verse;

/** The Favourites and Notes screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * Casts without a check, so the id must name a TextView in the activity's layout; any other
     * view type throws a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Each sura's number, then its verses. */
    private static String groups(ExpandableListView list) {
        // Walks the adapter rather than the drawn rows, so collapsed groups still list their
        // verses; with no groups the result is an empty string.
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Each group object must be a Chapter, since its number and its verses are read from
            // it.
            Chapter chapter = (Chapter) list.getExpandableListAdapter().getGroup(g);
            out.append(chapter.number).append(':');
            // Example: sura 1 with verses 2 and 5, then sura 2 with verse 1, gives "1: 2 5;2: 1;".
            for (Verse verse : chapter.verses) out.append(' ').append(verse.verse);
            out.append(';');
        }
        return out.toString();
    }

    /** Tapping a verse (after opening its sura) opens it in its chapter. */
    private static void checkTapOpensVerse(Activity a, ExpandableListView list, int flatGroup, int flatChild, int chapter, int verse) {
        // Clicking the group row expands it, so its verses take the flat positions right after it;
        // flatChild counts from the top of the whole list, e.g. group 0 at 0 and its verses at 1,
        // 2 and so on.
        list.performItemClick(null, flatGroup, 0);
        // The child click must be handled, otherwise no verse screen is started and the next step
        // fails.
        assertTrue(list.performItemClick(null, flatChild, 0));
        // The started verse screen must carry both the sura and the verse number of the tapped
        // row.
        VersiculosCapituloActivity vc = opened(a, VersiculosCapituloActivity.class);
        assertEquals(chapter, vc.chapterNumber);
        assertEquals(verse, vc.verseNumber);
    }

    @Test
    public void favouritesAreGroupedBySuraWithTheCountOrNoResults() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        // Opens the screen while nothing is stored, so the header ends in " (0)" and the
        // no-results text shows.
        main.funcionFavoritos(null);
        FavoritosActivity empty = opened(main, FavoritosActivity.class);
        assertEquals(main.getString(R.string.favoritos) + " (0)", text(empty, R.id.textoArribaListaVersiculos));
        assertTrue(visible(empty, R.id.textoNoResultadosFavoritos));

        // Stored out of order (2:1, 1:5, 1:2), the favourites must come back sorted by sura and
        // then by verse.
        QuranUtils.setFavorite(main, 2, 1, true);
        QuranUtils.setFavorite(main, 1, 5, true);
        QuranUtils.setFavorite(main, 1, 2, true);
        main.funcionFavoritos(null);
        FavoritosActivity favourites = opened(main, FavoritosActivity.class);
        assertEquals(main.getString(R.string.favoritos) + " (3)", text(favourites, R.id.textoArribaListaVersiculos));
        assertFalse(visible(favourites, R.id.textoNoResultadosFavoritos));
        assertEquals("1: 2 5;2: 1;", groups(favourites.expandableList));
        // Flat position 0 is sura 1; once it expands, position 1 is verse 2 and position 2 is
        // verse 5, so the tap must open 1:5.
        checkTapOpensVerse(favourites, favourites.expandableList, 0, 2, 1, 5);
    }

    @Test
    public void favouriteOptionsRemoveCopyAndShare() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        QuranUtils.setFavorite(main, 1, 2, true);
        QuranUtils.setFavorite(main, 2, 1, true);
        main.funcionFavoritos(null);
        FavoritosActivity favourites = opened(main, FavoritosActivity.class);
        ExpandableListView list = favourites.expandableList;

        // Group 1, child 0 is 2:1, because sura 1 sorts first.
        checkCopyAndShare(favourites, list, 1, 0, "2:1");
        // Removing 1:2 empties sura 1, so its group goes away: 2:1 moves to group 0 and the header
        // drops to (1).
        pick(list, row(list, 0, 0), true, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, main, 2));
        assertEquals("2: 1;", groups(list));
        assertEquals(main.getString(R.string.favoritos) + " (1)", text(favourites, R.id.textoArribaListaVersiculos));
        // Removing the last favourite leaves the list empty and brings back the no-results text.
        pick(list, row(list, 0, 0), false, R.string.eliminarFavorito);
        assertTrue(visible(favourites, R.id.textoNoResultadosFavoritos));
    }

    @Test
    public void favouritesMenuFontSizesGoProAndDeleteAll() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        QuranUtils.setFavorite(main, 1, 2, true);
        main.funcionFavoritos(null);
        FavoritosActivity favourites = opened(main, FavoritosActivity.class);
        // Every size check below is relative to the default, so the test relies on starting at the
        // default size.
        int size = AppConstants.mDefaultFontSize;

        // Menu item 0 raises the stored size by 2.
        menu(favourites, R.id.botonPuntosListaFavoritos, 0);
        assertEquals(size + 2, QuranUtils.getFontSize(favourites));
        TextView verse = row(favourites.expandableList, 0, 0).findViewById(R.id.filaTextoVersiculo);
        // getTextSize is in pixels, so dividing by scaledDensity gives sp for comparison with the
        // stored size; e.g. 32 px at a scaledDensity of 2 reads as 16.
        assertEquals(size + 2, verse.getTextSize() / favourites.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // Item 2 resets to the default and item 1 then lowers it by 2, with the decreased-size
        // toast.
        menu(favourites, R.id.botonPuntosListaFavoritos, 2);
        assertEquals(size, QuranUtils.getFontSize(favourites));
        menu(favourites, R.id.botonPuntosListaFavoritos, 1);
        assertEquals(size - 2, QuranUtils.getFontSize(favourites));
        assertEquals(favourites.getString(R.string.fuentedisminuida), ShadowToast.getTextOfLatestToast());

        // Item 3 is the Pro offer.
        menu(favourites, R.id.botonPuntosListaFavoritos, 3);
        checkGoPro(favourites);

        // Item 4 asks before deleting everything; the negative button must leave the single
        // favourite in place.
        menu(favourites, R.id.botonPuntosListaFavoritos, 4);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(favourites.getString(R.string.deseaeliminartodos), shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, QuranUtils.countFavorites(favourites));
        menu(favourites, R.id.botonPuntosListaFavoritos, 4);
        // A second request confirmed with the positive button empties the store, and the empty
        // text and " (0)" header follow.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, QuranUtils.countFavorites(favourites));
        assertTrue(visible(favourites, R.id.textoNoResultadosFavoritos));
        assertEquals(main.getString(R.string.favoritos) + " (0)", text(favourites, R.id.textoArribaListaVersiculos));
    }

    @Test
    public void notesShowTheNoteBySuraOpenTheVerseAndCopyOrShare() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionNotas(null);
        NotasActivity empty = opened(main, NotasActivity.class);
        assertEquals(main.getString(R.string.notas) + " (0)", text(empty, R.id.textoArribaListaNotas));
        assertTrue(visible(empty, R.id.textoNoResultadosNotas));

        // Notes saved for 2:1 and then 1:3 must come back grouped with sura 1 first.
        QuranUtils.saveNote(main, 2, 1, "Alif Lam Mim");
        QuranUtils.saveNote(main, 1, 3, "Mercy");
        main.funcionNotas(null);
        NotasActivity notes = opened(main, NotasActivity.class);
        ExpandableListView list = notes.expandableList;
        assertEquals(main.getString(R.string.notas) + " (2)", text(notes, R.id.textoArribaListaNotas));
        assertFalse(visible(notes, R.id.textoNoResultadosNotas));
        assertEquals("1: 3;2: 1;", groups(list));
        // Group 1, child 0 is the note on 2:1, and its row shows the note text.
        TextView note = row(list, 1, 0).findViewById(R.id.filaNota);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("Alif Lam Mim", note.getText().toString());

        checkCopyAndShare(notes, list, 1, 0, "2:1");
        // Flat position 0 expands sura 1, so position 1 is its only verse, 1:3.
        checkTapOpensVerse(notes, list, 0, 1, 1, 3);
    }

    @Test
    public void notesMenuFontSizesAndGoPro() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionNotas(null);
        NotasActivity notes = opened(main, NotasActivity.class);

        // On an empty notes list, item 0 raises the size by 2 with the increased-size toast; items
        // 2 and 1 then reset it and lower it.
        menu(notes, R.id.botonPuntosListaNotas, 0);
        assertEquals(AppConstants.mDefaultFontSize + 2, QuranUtils.getFontSize(notes));
        assertEquals(notes.getString(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        menu(notes, R.id.botonPuntosListaNotas, 2);
        assertEquals(AppConstants.mDefaultFontSize, QuranUtils.getFontSize(notes));
        menu(notes, R.id.botonPuntosListaNotas, 1);
        assertEquals(AppConstants.mDefaultFontSize - 2, QuranUtils.getFontSize(notes));

        menu(notes, R.id.botonPuntosListaNotas, 3);
        checkGoPro(notes);
    }
}
