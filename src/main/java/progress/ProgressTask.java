/*
 * Posted to the main thread with a snapshot of done and total counts. kind picks which activity's
 * progress bar, reached through the owning TaskRunnable's target, shows them.
 */
package progress;

import android.widget.ProgressBar;

import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

import app.tasks.TaskRunnable;

// Shows a download's progress (files done of total) on the main thread: 0 AudioManager, 2 VersiculosCapitulo.
public final class ProgressTask implements Runnable {
    public final int done;
    public final int total;
    public final int kind;
    public final TaskRunnable owner;

    public ProgressTask(int done, int total, int kind, TaskRunnable owner) {
        this.done = done;
        this.total = total;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProgressBar bar;
        // A kind other than 0 or 2 returns without touching any view.
        switch (kind) {
            case 0:
                bar = ((AudioManagerActivity) owner.target).downloadProgress;
                break;
            case 2:
                bar = ((VersiculosCapituloActivity) owner.target).progressBar;
                break;
            default:
                return;
        }
        // Max is set before progress, so the value is measured against the new total; for example,
        // 3 of 10 fills 30%.
        bar.setMax(total);
        bar.setProgress(done);
    }
}
