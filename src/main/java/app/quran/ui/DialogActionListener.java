/*
 * Handles the buttons of the audio manager's dialogs. Kind 4 starts downloading the selected
 * chapter's recitation under a progress dialog whose cancel button is another instance of this
 * class with kind 3. Kind 3 raises the stop flag, kinds 1 and 2 open the Pro store page, and all
 * others refresh the list.
 */
package app.quran.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.R;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;

import java.util.concurrent.Executors;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final AudioManagerActivity activity;
    public final int kind;

    public DialogActionListener(AudioManagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 4: // download the selected sura's recitation
                String[] urls = QuranUtils.getChapterAudioUrls(activity, activity.selectedSura);
                activity.downloadProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                // The maximum is the number of URLs, for example 12 URLs give 12, so progress is
                // counted in files rather than bytes.
                activity.downloadProgress.setMax(urls.length);
                activity.downloadDialog = new AlertDialog.Builder(activity).setTitle(R.string.menus_downloading)
                        .setView(activity.downloadProgress)
                        .setNegativeButton(R.string.cancelar, new DialogActionListener(activity, 3)).create();
                activity.downloadDialog.show();
                // The single-thread executor is created once and then reused, so a download queued
                // while another runs starts only after the first one ends.
                if (activity.downloadExecutor == null) {
                    activity.downloadExecutor = Executors.newSingleThreadExecutor();
                }
                // TaskRunnable kind 7 receives the URL array and runs on the executor thread, not
                // the UI thread.
                activity.downloadExecutor.execute(new TaskRunnable(7, activity, urls));
                break;
            case 3: // cancel the download: TaskRunnable 7 stops before the next file
                activity.stopRequested = true;
                break;
            case 1:
            case 2:
                QuranUtils.openStorePage(activity, AppConstants.PRO_PACKAGE);
                break;
            default: // 0, 5 cancel: the refresh re-enables the checkbox
                activity.refreshListOnUiThread();
        }
    }
}
