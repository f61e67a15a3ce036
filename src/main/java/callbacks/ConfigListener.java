package callbacks;

// Result of the remote config fetch: 0 ok, 1 failed.
public interface ConfigListener {
    /**
     * Posted to the main thread through ConfigResultTask.
     */
    void onConfigLoaded(int result);
}
