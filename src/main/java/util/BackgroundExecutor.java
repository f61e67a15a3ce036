package util;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// A single background thread of the app, with the application context its jobs use.
public final class BackgroundExecutor {
    // the application, for callbacks that are built without a context (NumberedCallback)
    public static Application application;

    public final int kind;
    public final Context context;
    /**
     * One thread runs the jobs one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BackgroundExecutor(Application app, int kind) {
        this.kind = kind;
        this.context = app;
        // Each new instance overwrites the static application, so the last one built wins.
        application = app;
    }
}
