/*
 * Handles the dialogs of the chapter reading screen, where kind picks the dialog. Depending on
 * kind, it deletes the chapter's audio, starts or cancels its download through a progress dialog
 * and a single-thread executor, opens the sensitivity settings, or runs an item from the selected
 * verse's options menu. The remaining kinds open the Pro store page. The options menu reads the
 * selected chapter, verse and favourite state from one-element arrays on the activity.
 */
package app.quran.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

import app.quran.list.VerseListAdapter;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;
import quran.text.QuranLoader;

import java.util.concurrent.Executors;

public final class VersiculosCapituloDialogListener implements DialogInterface.OnClickListener {
    public final VersiculosCapituloActivity activity;
    public final int kind;

    public VersiculosCapituloDialogListener(VersiculosCapituloActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final VersiculosCapituloActivity a = activity;
        switch (kind) {
            case 0:
                VersiculosCapituloActivity.deleteAudioFiles(a);
                break;
            case 2: // download the chapter's recitation
                String[] urls = QuranUtils.getChapterAudioUrls(a, a.chapterNumber);
                a.progressBar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
                // The bar's maximum is the number of file URLs, so progress is counted per file.
                a.progressBar.setMax(urls.length);
                // The cancel button is this class with kind 5, which only sets a.cancelled.
                a.dialog = new AlertDialog.Builder(a).setTitle(R.string.menus_downloading).setView(a.progressBar)
                        .setNegativeButton(R.string.cancelar, new VersiculosCapituloDialogListener(a, 5)).create();
                a.dialog.show();
                // The executor is created on first use and reused after that, so downloads run one
                // after another.
                if (a.executor == null) {
                    a.executor = Executors.newSingleThreadExecutor();
                }
                // TaskRunnable kind 14 receives the URL array and runs off the UI thread.
                a.executor.execute(new TaskRunnable(14, a, urls));
                break;
            case 5: // cancel the download: TaskRunnable 14 stops before the next file
                a.cancelled = true;
                break;
            case 3: // swipe sensitivity settings
                Intent intent = new Intent(a, AjustesActivity.class);
                // Sets the EXTRA_OPEN_SENSITIVITY flag to true for AjustesActivity to read.
                intent.putExtra(AppConstants.EXTRA_OPEN_SENSITIVITY, true);
                a.startActivity(intent);
                break;
            case 7: // options of the selected verse
                // Both values are read from one-element arrays that the activity fills before it
                // shows the options menu.
                int chapter = a.selectedChapter[0];
                int verse = a.selectedVerse[0];
                switch (which) {
                    case 0:
                        // The same rule as on the favourites screen: the free limit only blocks
                        // adding, and removing always works.
                        if (!a.favoriteFlag[0] && QuranUtils.countFavorites(a) >= AppConstants.FREE_FAVORITES_LIMIT) {
                            VersiculosCapituloActivity.buildLimitDialog(a, true).show();
                        } else {
                            QuranUtils.setFavorite(a, chapter, verse, !a.favoriteFlag[0]);
                            // The scroll position is saved here and restored after the new adapter
                            // is set, so the reader stays in place. The fresh verse list from
                            // QuranLoader carries the updated favourite mark, and the list type is
                            // kept.
                            a.saveScrollPosition();
                            a.adapter = new VerseListAdapter(a, QuranLoader.getChapterVerses(a.chapterNumber, a), a.adapter.listAdapterType);
                            a.setAdapter(a.adapter);
                            a.restoreScrollPosition();
                        }
                        break;
                    case 1: // recite from this verse's row
                        // Stores the 1-based index of the row showing the verse, so the verse at
                        // row 4 gives verseIndex 5. If no row matches, verseIndex keeps its old
                        // value, and if several match, the last one wins.
                        for (int i = 0; i < a.adapter.getCount(); i++) {
                            if (a.adapter.getItem(i).verse == verse) a.verseIndex[0] = i + 1;
                        }
                        a.funcionPlay(null);
                        break;
                    case 2:
                        QuranUtils.copyVerse(a, QuranUtils.getVerse(chapter, a, verse));
                        break;
                    case 3:
                        QuranUtils.shareVerse(a, QuranUtils.getVerse(chapter, a, verse));
                        break;
                    case 4: // add or edit the verse's note
                        // Opens the note editor for this verse, passing the list view and kind 0.
                        NoteDialogClickListener.showNoteDialog(a, QuranUtils.getVerse(chapter, a, verse), a.listView, 0);
                        break;
                    default:
                        dialog.dismiss();
                }
                break;
            default: // 1, 4, 6: the Pro app's store page
                QuranUtils.openStorePage(a, AppConstants.PRO_PACKAGE);
        }
    }
}
