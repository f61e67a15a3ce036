package config;

import callbacks.ConfigListener;

// Delivers the config result on the thread it is posted to (the main thread).
public final class ConfigResultTask implements Runnable {
    public final ConfigListener listener;
    public final int result;

    public ConfigResultTask(ConfigListener listener, int result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.onConfigLoaded(result);
    }
}
