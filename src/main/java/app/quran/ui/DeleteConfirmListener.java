/*
 * Confirms the deletion of one chapter's recitation. It maps each audio URL of the chapter to a
 * file in the app's external files directory and deletes the files that are present. It then
 * reports the count and refreshes the audio list.
 */
package app.quran.ui;

import android.content.DialogInterface;

import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.R;

import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;
import config.ConfigUtils;

import java.io.File;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AudioManagerActivity activity;
    public final int sura;
    public final int kind;

    public DeleteConfirmListener(AudioManagerActivity activity, int sura, int kind) {
        this.activity = activity;
        this.sura = sura;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default: // 1: delete the sura's recitation files
                int deleted = 0;
                for (String url : QuranUtils.getChapterAudioUrls(activity, sura)) {
                    File file = new File(activity.getExternalFilesDir(null), ConfigUtils.fileNameFor(url));
                    // Only regular files that were actually deleted are counted, so missing files
                    // or failed deletions can leave the count below the number of URLs.
                    if (file.isFile() && file.delete()) {
                        deleted++;
                    }
                }
                // The count is formatted with the app locale, joined with the ficherosborrados
                // string and passed to TaskRunnable kind 6 on the UI thread.
                activity.runOnUiThread(new TaskRunnable(6, activity, String.format(QuranUtils.getAppLocale(), "%d", deleted)
                        + " " + activity.getString(R.string.ficherosborrados)));
                activity.refreshListOnUiThread();
        }
    }
}
