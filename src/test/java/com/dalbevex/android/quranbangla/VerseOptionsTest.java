package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    // ---- helpers (CollectionsTest uses them too) ----

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that `from` started, as Android would start it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static VersiculosCapituloActivity openChapter(CoranActivity main) {
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = next(main, CapitulosCoranActivity.class);
        chapters.lv.performItemClick(null, 0, 0); // Al-Fatiha
        return next(chapters, VersiculosCapituloActivity.class);
    }

    static VersiculosJuzActivity openJuz(CoranActivity main) {
        main.funcionAjiza(null);
        AjizaActivity ajiza = next(main, AjizaActivity.class);
        ajiza.listView.performItemClick(null, 0, 0); // juz 1: 1:1-7, 2:1
        return next(ajiza, VersiculosJuzActivity.class);
    }

    static VersiculosTemaActivity openTopic(CoranActivity main) {
        main.funcionTemas(null);
        TemasActivity topics = next(main, TemasActivity.class);
        topics.listView.performItemClick(null, 0, 0); // Praise of Allah: 1:2, 6:1, ...
        return next(topics, VersiculosTemaActivity.class);
    }

    /** A verse row as the list shows it (group ignored in a plain list). */
    static View row(AdapterView<?> list, int group, int child) {
        if (list instanceof ExpandableListView) {
            return ((ExpandableListView) list).getExpandableListAdapter().getChildView(group, child, false, null, list);
        }
        return ((ListView) list).getAdapter().getView(child, null, list);
    }

    /** Opens the row's options (its button, or a long press) and picks the item with that text. */
    static void pick(AdapterView<?> list, View row, boolean longPress, int item) {
        if (longPress) {
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        } else {
            row.findViewById(R.id.filaOpciones).performClick();
        }
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(options).getItems()).indexOf(list.getContext().getString(item));
        assertTrue(list.getContext().getString(item), index >= 0);
        shadowOf(options).clickOnItem(index);
        idle();
    }

    static boolean shows(View row, int mark) {
        return row.findViewById(mark).getVisibility() == View.VISIBLE;
    }

    /** Copy puts "text (c:v)" on the clipboard; share sends it through a chooser. */
    static void checkCopyAndShare(Activity a, AdapterView<?> list, int group, int child, String ref) {
        String text = ((TextView) row(list, group, child).findViewById(R.id.filaTextoVersiculo)).getText() + " (" + ref + ")";
        pick(list, row(list, group, child), false, R.string.copiarPortapapeles);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pick(list, row(list, group, child), true, R.string.compartir);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // the chooser's
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The free limit reached: 1:1 and the first verses of suras 96-114 are favourites. */
    static void fillFavorites() {
        QuranUtils.database.db.execSQL("UPDATE versiculos SET favorito = (capitulo > 95 OR (capitulo = 1 AND versiculo = 1))");
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(RuntimeEnvironment.getApplication()));
    }

    /** Writes in the note dialog and presses one of its buttons. */
    static void noteDialog(String title, String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    // ---- the jobs ----

    @Test
    public void chapterVerseFavouriteCopyShareAndCancel() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get());
        ListView list = vc.listView;
        assertFalse(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        pick(list, row(list, 0, 1), false, R.string.agregar);
        assertTrue(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        pick(list, row(list, 0, 1), true, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
        assertFalse(shows(row(list, 0, 1), R.id.filaMarcaFavorito));

        checkCopyAndShare(vc, list, 0, 1, "1:2");
        pick(list, row(list, 0, 1), false, R.string.cancelar);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(vc).getNextStartedActivity());
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
    }

    @Test
    public void chapterNoteIsSavedEditedThenDeleted() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get());
        ListView list = vc.listView;

        pick(list, row(list, 0, 2), false, R.string.agregarnota);
        noteDialog(vc.getString(R.string.agregarnota), "Read at dawn", DialogInterface.BUTTON_POSITIVE);
        assertEquals(vc.getString(R.string.notaguardada), ShadowToast.getTextOfLatestToast());
        assertEquals("Read at dawn", QuranUtils.getVerse(1, vc, 3).note);
        assertTrue(shows(row(list, 0, 2), R.id.filaMarcaNota));

        pick(list, row(list, 0, 2), true, R.string.editarnota);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read at dawn", ((EditText) shadowOf(edit).getView()).getText().toString());
        noteDialog(vc.getString(R.string.editarnota), null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(vc.getString(R.string.notaborrada), ShadowToast.getTextOfLatestToast());
        assertFalse(QuranUtils.hasVerseNote(1, vc, 3));
        assertFalse(shows(row(list, 0, 2), R.id.filaMarcaNota));
    }

    @Test
    public void chapterPlaysFromTheChosenVerse() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get());
        File dir = vc.getExternalFilesDir(null);
        for (int v = 1; v <= 7; v++) {
            File mp3 = new File(dir, String.format("001%03d.mp3", v));
            try (FileOutputStream out = new FileOutputStream(mp3)) {
                out.write(1);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }

        pick(vc.listView, row(vc.listView, 0, 2), false, R.string.reproducirEste);
        ShadowMediaPlayer player = Shadow.extract(vc.mediaPlayer);
        assertEquals(DataSource.toDataSource(new File(dir, "001003.mp3").getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(2, vc.adapter.highlightedPosition);
        assertEquals(QuranUtils.toBengaliDigits(3) + "/" + QuranUtils.toBengaliDigits(7), vc.counterText.getText().toString());
    }

    @Test
    public void juzVerseOptionsWithNote() throws Exception {
        VersiculosJuzActivity vj = openJuz(TestSupport.startMain().get());
        ListView list = vj.verseList;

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
        VersiculosTemaActivity vt = openTopic(TestSupport.startMain().get());
        ExpandableListView list = vt.expandableList;

        pick(list, row(list, 0, 0), true, R.string.agregar);
        assertTrue(shows(row(list, 0, 0), R.id.filaMarcaFavorito));
        pick(list, row(list, 0, 0), false, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vt, 2));
        checkCopyAndShare(vt, list, 1, 0, "6:1");
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list,
                list.getExpandableListAdapter().getGroupView(0, true, null, list), 0, 0)); // a sura row has no options
    }

    @Test
    public void pastTheFreeLimitAddingShowsTheLimitDialogAndRemovingStillWorks() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        fillFavorites();
        VersiculosCapituloActivity vc = openChapter(main);
        ListView list = vc.listView;

        pick(list, row(list, 0, 1), false, R.string.agregar);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(vc.getString(R.string.limitacionfav), shadowOf(limit).getMessage().toString());
        assertTrue(limit.isShowing());
        assertFalse(QuranUtils.isFavorite(1, vc, 2));
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(vc));

        pick(list, row(list, 0, 0), true, R.string.eliminarFavorito);
        assertFalse(QuranUtils.isFavorite(1, vc, 1));
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT - 1, QuranUtils.countFavorites(vc));

        // the juz and topic screens refuse the 21st favourite with their own dialogs
        fillFavorites();
        VersiculosJuzActivity vj = openJuz(main);
        pick(vj.verseList, row(vj.verseList, 0, 1), false, R.string.agregar);
        assertEquals(vj.getString(R.string.limitacionfav),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        VersiculosTemaActivity vt = openTopic(main);
        pick(vt.expandableList, row(vt.expandableList, 0, 0), false, R.string.agregar);
        assertEquals(vt.getString(R.string.googleplay),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(AppConstants.FREE_FAVORITES_LIMIT, QuranUtils.countFavorites(vt));
    }
}
