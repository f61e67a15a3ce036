package common;

// Result of the first-run data load: 0 ok, 1 failed.
public interface ResourcesListener {
    /**
     * FutureWatcher posts the failure value through ResourceResultTask.
     */
    void onResourcesLoaded(int result);
}
