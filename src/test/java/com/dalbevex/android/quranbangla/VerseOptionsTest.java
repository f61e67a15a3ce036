/*
 * Checks the options a verse row offers on the chapter, juz and topic screens: favourite on and
 * off, note add, edit and delete, copy, share, cancel, play from a verse, and refusal at the free
 * favourites limit. Each test starts the main screen through TestSupport.startMain, which resets
 * the shared statics and waits for the first data load, then walks to a verse list. Options are
 * opened either with the row's button or with a long press, and one item is chosen by its text.
 * Results are read twice: from the database through QuranUtils and from the marks on a freshly
 * built row.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

/** The options of a verse on the chapter, juz and topic screens. */
@RunWith(RobolectricTestRunner.class)
public class VerseOptionsTest {

    // ---- helpers ----

    static boolean shows(View row, int mark) {
        // The row comes from row(), which the adapter builds again on each call, so the mark shows
        // the data as it is now, not as it was when the list first drew.
        return row.findViewById(mark).getVisibility() == View.VISIBLE;
    }

    /** The free limit reached: 1:1 and the first verses of suras 96-114 are favourites. */
    static void fillFavorites() {
        // The boolean expression is worked out for every verse, so each row is set to favourite or
        // not and any earlier favourites are cleared; calling this again puts the count back at
        // the limit.
        QuranUtils.database.db.execSQL("UPDATE versiculos SET favorito = (capitulo > 95 OR (capitulo = 1 AND versiculo = 1))");
        // Checks that the count has reached the limit before a test relies on it.
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(RuntimeEnvironment.getApplication()));
    }

    /** Writes in the note dialog and presses one of its buttons. */
    static void noteDialog(String title, String text, int button) {
        // The title tells the add dialog from the edit dialog, since both hold one EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // With null text the field keeps what the dialog put in it, such as the old note when
        // editing.
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        // click() idles the main looper, so the toast and the database write are done before the
        // caller checks them.
        click(dialog.getButton(button));
    }

    // ---- the jobs ----

    @Test
    public void chapterVerseFavouriteCopyShareAndCancel() throws Exception {
        // In a plain list the group index is ignored, so row(list, 0, 1) is the second row, verse
        // 1:2.
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get(), 0).get(); // Al-Fatiha
        ListView list = vc.listView;
        assertFalse(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        // The row's button and the long press are both used, so both ways into the options dialog
        // are covered.
        pick(list, row(list, 0, 1), false, R.string.agregar);
        assertTrue(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        pick(list, row(list, 0, 1), true, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
        assertFalse(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        // checkCopyAndShare takes the share chooser's intent, so the later null check only sees
        // what Cancel might start.
        checkCopyAndShare(vc, list, 0, 1, "1:2");
        // Cancel must close the dialog, start nothing and leave the favourite as it was.
        pick(list, row(list, 0, 1), false, R.string.cancelar);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(vc).getNextStartedActivity());
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
    }

    @Test
    public void chapterNoteIsSavedEditedThenDeleted() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get(), 0).get();
        ListView list = vc.listView;

        // Row 2 is verse 1:3, which QuranUtils reads as chapter 1, verse 3.
        pick(list, row(list, 0, 2), false, R.string.agregarnota);
        noteDialog(vc.getString(R.string.agregarnota), "Read at dawn", DialogInterface.BUTTON_POSITIVE);
        assertEquals(vc.getString(R.string.notaguardada), ShadowToast.getTextOfLatestToast());
        assertEquals("Read at dawn", QuranUtils.getVerse(1, vc, 3).note);
        assertTrue(shows(row(list, 0, 2), R.id.filaMarcaNota));

        pick(list, row(list, 0, 2), true, R.string.editarnota);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read at dawn", ((EditText) shadowOf(edit).getView()).getText().toString());
        // The neutral button deletes the note, as the notaborrada toast and the cleared mark show.
        noteDialog(vc.getString(R.string.editarnota), null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(vc.getString(R.string.notaborrada), ShadowToast.getTextOfLatestToast());
        assertFalse(QuranUtils.hasVerseNote(1, vc, 3));
        assertFalse(shows(row(list, 0, 2), R.id.filaMarcaNota));
    }

    @Test
    public void chapterPlaysFromTheChosenVerse() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get(), 0).get();
        File dir = vc.getExternalFilesDir(null);
        // Each verse file is named by chapter and verse in three digits each; for verse 3 that
        // gives "001003.mp3", the path the player must open.
        for (int v = 1; v <= 7; v++) {
            File mp3 = new File(dir, String.format("001%03d.mp3", v));
            try (FileOutputStream out = new FileOutputStream(mp3)) {
                out.write(1);
            }
            // ShadowMediaPlayer needs info registered for a data source before it will prepare it:
            // here a length of 1000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }

        pick(vc.listView, row(vc.listView, 0, 2), false, R.string.reproducirEste);
        ShadowMediaPlayer player = Shadow.extract(vc.mediaPlayer);
        assertEquals(DataSource.toDataSource(new File(dir, "001003.mp3").getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Position 2 is the row of verse 3, and the counter reads 3 of Al-Fatiha's 7 verses in
        // Bengali digits, so playback starts at the chosen verse and not at verse 1.
        assertEquals(2, vc.adapter.highlightedPosition);
        assertEquals(QuranUtils.toBengaliDigits(3) + "/" + QuranUtils.toBengaliDigits(7), vc.counterText.getText().toString());
    }

    @Test
    public void juzVerseOptionsWithNote() throws Exception {
        VersiculosJuzActivity vj = openJuz(TestSupport.startMain().get(), 0).get(); // juz 1: 1:1-7, 2:1
        ListView list = vj.verseList;

        // Rows 0 to 6 hold 1:1 to 1:7, so row 7 is the first verse of sura 2.
        pick(list, row(list, 0, 7), true, R.string.agregar); // 2:1
        assertTrue(shows(row(list, 0, 7), R.id.filaMarcaFavorito));
        pick(list, row(list, 0, 7), false, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(2, vj, 1));
        checkCopyAndShare(vj, list, 0, 7, "2:1");

        pick(list, row(list, 0, 7), false, R.string.agregarnota);
        noteDialog(vj.getString(R.string.agregarnota), "Alif Lam Mim", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alif Lam Mim", QuranUtils.getVerse(2, vj, 1).note);
        assertTrue(shows(row(list, 0, 7), R.id.filaMarcaNota));
        pick(list, row(list, 0, 7), true, R.string.editarnota);
        noteDialog(vj.getString(R.string.editarnota), null, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(QuranUtils.hasVerseNote(2, vj, 1));
    }

    @Test
    public void topicVerseOptions() throws Exception {
        VersiculosTemaActivity vt = openTopic(TestSupport.startMain().get(), 0).get(); // Praise of Allah: 1:2, 6:1, ...
        ExpandableListView list = vt.expandableList;

        // Group 0, child 0 is 1:2; group 1, child 0 is 6:1, the verse used for copy and share.
        pick(list, row(list, 0, 0), true, R.string.agregar);
        assertTrue(shows(row(list, 0, 0), R.id.filaMarcaFavorito));
        pick(list, row(list, 0, 0), false, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vt, 2));
        checkCopyAndShare(vt, list, 1, 0, "6:1");
        // A false return means the listener does not handle the long press on a group row, so no
        // options open.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list,
                list.getExpandableListAdapter().getGroupView(0, true, null, list), 0, 0)); // a sura row has no options
    }

    @Test
    public void pastTheFreeLimitAddingShowsTheLimitDialogAndRemovingStillWorks() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        // Run before the chapter opens, so its rows are built from the filled table.
        fillFavorites();
        VersiculosCapituloActivity vc = openChapter(main, 0).get();
        ListView list = vc.listView;

        // 1:2 is not a favourite, so adding it would go past the limit.
        pick(list, row(list, 0, 1), false, R.string.agregar);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(vc.getString(R.string.limitacionfav), shadowOf(limit).getMessage().toString());
        assertTrue(limit.isShowing());
        // The refusal leaves both the verse and the total unchanged.
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(vc));

        // Row 0 is 1:1, which fillFavorites made a favourite, so removal is allowed at the limit.
        pick(list, row(list, 0, 0), true, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vc, 1));
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT - 1, QuranUtils.countFavorites(vc));

        // the juz and topic screens refuse the 21st favourite with their own dialogs
        fillFavorites();
        VersiculosJuzActivity vj = openJuz(main, 0).get();
        pick(vj.verseList, row(vj.verseList, 0, 1), false, R.string.agregar);
        assertEquals(vj.getString(R.string.limitacionfav),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        VersiculosTemaActivity vt = openTopic(main, 0).get();
        pick(vt.expandableList, row(vt.expandableList, 0, 0), false, R.string.agregar);
        // The topic screen's refusal is the go-Pro dialog, checked by its title as checkGoPro
        // does.
        assertEquals(vt.getString(R.string.googleplay),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Neither refusal added a favourite.
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(vt));
    }
}
