package monitor;

import android.os.Handler;

import common.ResourcesListener;
import config.ResourceResultTask;
import util.BackgroundExecutor;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// Waits for a background load; if it does not end in time (or dies), cancels it and reports failure on the main thread.
public final class FutureWatcher implements Runnable {
    public static final long TIMEOUT_SECONDS = 60;

    public final BackgroundExecutor executor;
    public final Future<?> future;
    public final ResourcesListener listener;
    public final int failure;

    public FutureWatcher(BackgroundExecutor executor, Future<?> future, ResourcesListener listener, int failure) {
        this.executor = executor;
        this.future = future;
        this.listener = listener;
        this.failure = failure;
    }

    @Override
    public final void run() {
        try {
            // Blocks this thread for up to 60 s, so this must not run on the main thread.
            future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, an interruption or an exception in the task all end here. cancel(true)
            // interrupts a task still running.
            future.cancel(true);
            new Handler(executor.context.getMainLooper()).post(new ResourceResultTask(listener, failure));
        }
    }
}
