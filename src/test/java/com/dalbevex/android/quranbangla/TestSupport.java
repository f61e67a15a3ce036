package com.dalbevex.android.quranbangla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import config.ConfigKeys;
import quran.text.QuranLoader;

/** What the host does around the app in tests: fresh statics, WorkManager's provider, waiting for background work. */
public final class TestSupport {

    static {
        // no test leaves this machine: the web sources point at a closed loopback port until a test starts the stub server
        AppConstants.AUDIO_URL = "http://127.0.0.1:9/audio/";
        ConfigKeys.LOCATION_SOURCE = ConfigKeys.CONFIG_SOURCE = ConfigKeys.CONFIG_SOURCE_LEGACY = "http://127.0.0.1:9/";
    }

    /** Statics outlive a test: start each one as a fresh install would. */
    public static void reset() throws Exception {
        if (QuranUtils.database != null) QuranUtils.database.db.close();
        QuranUtils.database = null;
        QuranUtils.isReady = false;
        QuranLoader.database = null;
        QuranLoader.chapters = new ArrayList<>();
        QuranLoader.versesLoaded = false;
        QuranLoader.citiesLoaded = false;
        QuranLoader.topicsLoaded = false;
        // WorkManager and androidx.startup keep the first test's instances in statics: install them anew
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) clear(WorkManagerImpl.class, name);
        clear(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalbevex.android.quranbangla.androidx-startup");
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs what the executor holds, then what it posted to the main thread. */
    public static void drain(ExecutorService executor) throws Exception {
        for (int i = 0; i < 3; i++) {
            executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The main screen as Android starts it, with its first-run data load finished. */
    public static ActivityController<CoranActivity> startMain() throws Exception {
        reset();
        ActivityController<CoranActivity> controller = Robolectric.buildActivity(CoranActivity.class).setup();
        drain(controller.get().app.secondaryTask.executor);
        return controller;
    }

    /** The visible texts below a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
