/*
 * Handles the confirming button of a delete-note dialog and refreshes the verse list that showed
 * the note. kind 0 works on a VersiculosCapituloActivity and any other value on a
 * VersiculosJuzActivity, and the activity is cast accordingly. Both branches call
 * QuranUtils.deleteNote with the chapter, a context and the verse number, in that order. Only when
 * it returns true does the code show a message, dismiss the dialog, reload the verses into a new
 * adapter and move the list back to a row.
 */
package app.quran.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;

import app.quran.list.VerseListAdapter;
import app.quran.util.QuranUtils;
import quran.text.Verse;
import quran.text.QuranLoader;

import java.util.ArrayList;

public final class NoteDeleteListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the chapter and verse for the delete; the chapter branch also uses them to reload
     * verses and pick the row to show.
     */
    public final Verse note;
    public final Activity activity;
    public final ListView list;
    public final int kind;

    public NoteDeleteListener(final Activity activity, final Verse note, final ListView list, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.note = note;
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                int chapter = note.chapter;
                int ayah = note.verse;
                final VersiculosCapituloActivity chapters = (VersiculosCapituloActivity) this.activity;
                Context context = chapters.getApplicationContext();
                boolean result = QuranUtils.deleteNote(chapter, context, ayah);
                if (result) {
                    chapters.showMessage(chapters.getString(R.string.notaborrada));
                    dialog.dismiss();
                    final ArrayList names = QuranLoader.getChapterVerses(note.chapter, chapters);
                    // Keeps the old adapter's listAdapterType, so chapters.adapter must already be
                    // set.
                    chapters.adapter = new VerseListAdapter(chapters, names, chapters.adapter.listAdapterType);
                    chapters.setAdapter(chapters.adapter);
                    this.list.requestFocus();
                    chapters.clearHighlight();
                    try {
                        // Verse numbers start at 1 and list positions at 0, so verse 5 selects
                        // position 4; any exception from setSelection is swallowed.
                        this.list.setSelection(note.verse - 1);
                    } catch (Exception ignored) {
                    }
                }
                break;
            default:
                final int verse = note.verse;
                final int number = note.chapter;
                final VersiculosJuzActivity verses = (VersiculosJuzActivity) this.activity;
                Context ctx = verses.getApplicationContext();
                boolean deleted = QuranUtils.deleteNote(number, ctx, verse);
                if (deleted) {
                    verses.showOnUiThread(verses.getString(R.string.notaborrada));
                    dialog.dismiss();
                    final ArrayList list = QuranLoader.getJuzVerses(verses.juzNumber, verses);
                    verses.adapter = new VerseListAdapter(true, verses, list);
                    verses.setListAdapter(verses.adapter);
                    try {
                        // Positions the list from the activity's selectedPosition minus one, not
                        // from the note's verse; a selectedPosition of 3 selects position 2.
                        this.list.setSelection(verses.selectedPosition - 1);
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }
}
