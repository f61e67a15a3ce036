package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import config.ConfigKeys;
import quran.text.QuranLoader;

/** What the host does around the app in tests (fresh statics, WorkManager's provider, waiting for background work), and how a user gets around it. */
public final class TestSupport {

    static {
        // no test leaves this machine: the web sources point at a closed loopback port until a test starts the stub server
        AppConstants.AUDIO_URL = "http://127.0.0.1:9/audio/";
        ConfigKeys.LOCATION_SOURCE = ConfigKeys.CONFIG_SOURCE = ConfigKeys.CONFIG_SOURCE_LEGACY = "http://127.0.0.1:9/";
    }

    /** Statics outlive a test: start each one as a fresh install would. */
    public static void reset() throws Exception {
        // Close before dropping the reference, so the previous test's connection is not left open
        // under the next test.
        if (QuranUtils.database != null) QuranUtils.database.db.close();
        QuranUtils.database = null;
        QuranUtils.isReady = false;
        QuranLoader.database = null;
        // A new list rather than a cleared one, so a list a previous test still holds is not
        // emptied under it.
        QuranLoader.chapters = new ArrayList<>();
        QuranLoader.versesLoaded = false;
        QuranLoader.citiesLoaded = false;
        QuranLoader.topicsLoaded = false;
        // WorkManager and androidx.startup keep the first test's instances in statics: install them anew
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) clear(WorkManagerImpl.class, name);
        clear(AppInitializer.class, "sInstance");
        // This must come after the clears: it runs the startup initializers again, and WorkManager
        // refuses to initialize while an instance is still set.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalbevex.android.quranbangla.androidx-startup");
    }

    /**
     * Nulls a private static field that the class itself declares; a renamed field fails here with
     * NoSuchFieldException.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs what the executor holds, then what it posted to the main thread. */
    public static void drain(ExecutorService executor) throws Exception {
        // Three rounds, because a main-thread callback may queue more background work, which posts
        // back again; a chain deeper than that is left unfinished.
        for (int i = 0; i < 3; i++) {
            // Waiting on an empty task covers earlier tasks only if the executor runs one task at
            // a time, in order; the wait gives up after 60 seconds with a TimeoutException.
            executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The main screen as Android starts it, with its first-run data load finished. */
    public static ActivityController<CoranActivity> startMain() throws Exception {
        reset();
        ActivityController<CoranActivity> controller = Robolectric.buildActivity(CoranActivity.class).setup();
        // The first-run data load runs on this executor, so screens opened afterwards find their
        // data.
        drain(controller.get().app.secondaryTask.executor);
        return controller;
    }

    /** The visible texts below a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE drops its whole subtree; ancestors above the given view are
        // not checked.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Every TextView subclass counts, buttons and edit fields included, and each text ends in
        // a newline.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted, then starts the screen the activity asked for (it must be the expected one). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // e.g. the notification permission request
            intent = shadowOf(from).getNextStartedActivity();
        }
        // The first explicit intent must be the expected screen; any other screen fails the next
        // check rather than being skipped.
        assertNotNull(cls.getSimpleName() + " was not opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent so that its extras reach the new screen.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return screen;
    }

    public static <T extends Activity> T opened(Activity from, Class<T> cls) { return open(from, cls).get(); }

    /** Main screen → chapters → the sura at that position of the list. */
    public static ActivityController<VersiculosCapituloActivity> openChapter(CoranActivity main, int position) {
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        // The item click passes a null view and uses the position as the id, so the list's
        // listener must need neither the view nor a distinct id.
        chapters.lv.performItemClick(null, position, position);
        return open(chapters, VersiculosCapituloActivity.class);
    }

    /** Main screen → juz list → the juz at that position. */
    public static ActivityController<VersiculosJuzActivity> openJuz(CoranActivity main, int position) {
        main.funcionAjiza(null);
        AjizaActivity ajiza = opened(main, AjizaActivity.class);
        ajiza.listView.performItemClick(null, position, position);
        return open(ajiza, VersiculosJuzActivity.class);
    }

    /** Main screen → topics → the topic at that position. */
    public static ActivityController<VersiculosTemaActivity> openTopic(CoranActivity main, int position) {
        main.funcionTemas(null);
        TemasActivity topics = opened(main, TemasActivity.class);
        topics.listView.performItemClick(null, position, position);
        return open(topics, VersiculosTemaActivity.class);
    }

    /** Taps the ⋮ button, then the given item of its popup menu, which closes. */
    public static void menu(Activity a, int button, int item) {
        a.findViewById(button).performClick();
        // This is the latest popup of the whole application, so it must be the one the button just
        // opened.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, item, item);
        idle();
        assertFalse(popup.isShowing());
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The latest dialog shown, of any kind. */
    public static AlertDialog dialog() {
        // This throws ClassCastException if the latest dialog is not an android.app.AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest alert dialog. */
    public static void press(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    public static void assertStorePage(Activity from, String pkg) {
        // This consumes the next started activity, so the store page must be the first screen
        // started since the last check.
        assertEquals("market://details?id=" + pkg, shadowOf(from).getNextStartedActivity().getDataString());
    }

    /** The go-Pro dialog's "continue" opens the Pro app's store page. */
    public static void checkGoPro(Activity a) {
        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.googleplay), shadowOf(pro).getTitle().toString());
        click(pro.getButton(AlertDialog.BUTTON_POSITIVE));
        assertStorePage(a, AppConstants.PRO_PACKAGE);
    }

    /** A verse row as the list shows it (group ignored in a plain list). */
    public static View row(AdapterView<?> list, int group, int child) {
        if (list instanceof ExpandableListView) {
            // A null convertView builds a fresh row each call, showing the current state; callers
            // fetch the row again after each change.
            return ((ExpandableListView) list).getExpandableListAdapter().getChildView(group, child, false, null, list);
        }
        return ((ListView) list).getAdapter().getView(child, null, list);
    }

    /** Opens the row's options (its button, or a long press) and picks the item with that text. */
    public static void pick(AdapterView<?> list, View row, boolean longPress, int item) {
        if (longPress) {
            // The position and id are both passed as 0, so the listener has to find the verse from
            // the row view.
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        } else {
            row.findViewById(R.id.filaOpciones).performClick();
        }
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Items are matched by the exact text of the string resource; a missing one gives -1, and
        // the assertion names it.
        int index = Arrays.asList(shadowOf(options).getItems()).indexOf(list.getContext().getString(item));
        assertTrue(list.getContext().getString(item), index >= 0);
        shadowOf(options).clickOnItem(index);
        idle();
    }

    /** Copy puts "text (c:v)" on the clipboard; share sends it through a chooser. */
    public static void checkCopyAndShare(Activity a, AdapterView<?> list, int group, int child, String ref) {
        // The expected text is taken from the row as shown, before copying.
        String text = ((TextView) row(list, group, child).findViewById(R.id.filaTextoVersiculo)).getText() + " (" + ref + ")";
        pick(list, row(list, group, child), false, R.string.copiarPortapapeles);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pick(list, row(list, group, child), true, R.string.compartir);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // the chooser's
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
