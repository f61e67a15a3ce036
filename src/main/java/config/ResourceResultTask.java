package config;

import common.ResourcesListener;

// Delivers the data-load result on the thread it is posted to (the main thread).
public final class ResourceResultTask implements Runnable {
    public final ResourcesListener listener;
    public final int result;

    /**
     * FutureWatcher posts one with its failure value after a timeout or error.
     */
    public ResourceResultTask(ResourcesListener listener, int result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.onResourcesLoaded(result);
    }
}
