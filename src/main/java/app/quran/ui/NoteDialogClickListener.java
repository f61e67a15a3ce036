/*
 * Saves a verse note entered in a dialog and refreshes the verse list that shows it.
 * showNoteDialog builds the dialog with an input prefilled with the current note and passes the
 * same mode to its listeners. This listener's onClick, wired to the positive button, casts the
 * activity to the chapter screen for mode 0 or the juz screen otherwise. After a successful save
 * it reports, dismisses, rebuilds the host's adapter from freshly loaded verses and scrolls back
 * to the edited row.
 */
package app.quran.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import app.quran.list.VerseListAdapter;
import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;

import quran.text.Verse;
import quran.text.QuranLoader;

public final class NoteDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;
    public final Verse verseRef;
    public final EditText noteInput;
    public final ListView verseList;

    public NoteDialogClickListener(Activity activity, Verse verseRef, EditText noteInput, ListView verseList, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.verseRef = verseRef;
        this.noteInput = noteInput;
        this.verseList = verseList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                Verse note = this.verseRef;
                int sura = note.chapter;
                int ayah = note.verse;
                String text = this.noteInput.getText().toString();
                VersiculosCapituloActivity host = (VersiculosCapituloActivity) this.activity;
                // Every refresh step depends on saveNote returning true; a failed save only skips
                // them.
                if (QuranUtils.saveNote(host.getApplicationContext(), sura, ayah, text)) {
                    host.showMessage(host.getString(R.string.notaguardada));
                    dialog.dismiss();
                    // The right side is evaluated before host.adapter is replaced, so
                    // listAdapterType is carried over from the old adapter.
                    host.setAdapter(host.adapter = new VerseListAdapter(host, QuranLoader.getChapterVerses(note.chapter, host), host.adapter.listAdapterType));
                    ListView listView = this.verseList;
                    listView.requestFocus();
                    host.clearHighlight();
                    try {
                        // List rows are zero-based, so verse 5 is selected at row 4.
                        listView.setSelection(note.verse - 1);
                    } catch (Exception ignored) {}
                }
                return;
            }
            default: {
                Verse note = this.verseRef;
                int sura = note.chapter;
                int ayah = note.verse;
                String text = this.noteInput.getText().toString();
                VersiculosJuzActivity host = (VersiculosJuzActivity) this.activity;
                if (QuranUtils.saveNote(host.getApplicationContext(), sura, ayah, text)) {
                    host.showOnUiThread(host.getString(R.string.notaguardada));
                    dialog.dismiss();
                    // The juz list is reloaded by host.juzNumber and set without carrying over an
                    // adapter type.
                    host.adapter = new VerseListAdapter(true, host, QuranLoader.getJuzVerses(host.juzNumber, host));
                    host.setListAdapter(host.adapter);
                    try {
                        // Scrolls using the host's selectedPosition rather than the note's verse
                        // number; a selectedPosition of 1 selects row 0.
                        this.verseList.setSelection(host.selectedPosition - 1);
                    } catch (Exception ignored) {}
                }
                return;
            }
        }
    }

    /** The note dialog of a verse (mode 0 chapter screen, 1 juz screen): save, delete (when there is a note), cancel. */
    public static void showNoteDialog(Activity activity, Verse note, ListView verseList, int mode) {
        EditText input = new EditText(activity);
        input.setText(note.note);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title says edit when the verse already has a note, add otherwise.
        builder.setTitle(note.hasNote ? R.string.editarnota : R.string.agregarnota);
        builder.setView(input);
        // The same mode goes to the save listener, so its cast matches this activity.
        builder.setPositiveButton(R.string.ok, new NoteDialogClickListener(activity, note, input, verseList, mode));
        if (note.hasNote) {
            builder.setNeutralButton(R.string.eliminar, new NoteDeleteListener(activity, note, verseList, mode));
        }
        builder.setNegativeButton(R.string.cancelar, new CancelClickListener(3));
        builder.show();
    }
}
