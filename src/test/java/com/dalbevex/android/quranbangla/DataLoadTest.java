/*
 * Checks the first-run load that fills the database: the row counts it must reach, the retry
 * screen shown when the database can't be written, and a load left running while the main screen
 * is paused and resumed. The tests share QuranUtils.database and the application's secondaryTask
 * executor. They drain that executor through TestSupport before checking views or counts, so the
 * background work has finished first.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.view.View;

import java.util.concurrent.CountDownLatch;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

/** The first-run data load, its failure screen and the retry. */
@RunWith(RobolectricTestRunner.class)
public class DataLoadTest {

    @Test
    public void firstRunFillsTheDatabase() throws Exception {
        // No drain follows startMain, so every table must already hold its full count when it
        // returns.
        TestSupport.startMain();
        assertEquals(AppConstants.CHAPTER_COUNT, QuranUtils.database.getChapterCount());
        assertEquals(AppConstants.VERSE_COUNT, DatabaseUtils.queryNumEntries(QuranUtils.database.db, "versiculos"));
        assertEquals(AppConstants.CITY_COUNT, DatabaseUtils.queryNumEntries(QuranUtils.database.db, "ciudades"));
        assertEquals(AppConstants.TOPIC_COUNT, QuranUtils.database.getTopicCount());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        TestSupport.reset();
        QuranUtils.ensureDatabase(RuntimeEnvironment.getApplication());
        QuranUtils.database.db.execSQL("PRAGMA query_only = ON"); // storage that can't be written
        CoranActivity main = Robolectric.buildActivity(CoranActivity.class).setup().get();
        // Runs the queued load to its end, so the failure has reached the overlay before the
        // checks.
        TestSupport.drain(main.app.secondaryTask.executor);

        // On failure the overlay stays up with the error text and the retry button, and the
        // progress bar is hidden.
        assertEquals(View.VISIBLE, main.loadingOverlay.getVisibility());
        assertEquals(View.VISIBLE, main.errorText.getVisibility());
        assertEquals(View.VISIBLE, main.retryButton.getVisibility());
        assertEquals(View.GONE, main.progressBar.getVisibility());

        // Writes are allowed again before the retry, so the second load can complete, hide the
        // overlay and fill the verses table.
        QuranUtils.database.db.execSQL("PRAGMA query_only = OFF");
        main.retryButton.performClick();
        TestSupport.drain(main.app.secondaryTask.executor);

        assertEquals(View.GONE, main.loadingOverlay.getVisibility());
        assertEquals(AppConstants.VERSE_COUNT, DatabaseUtils.queryNumEntries(QuranUtils.database.db, "versiculos"));
    }

    @Test
    public void leavingAndReturningWhileTheLoadRunsLeavesItToFinish() throws Exception {
        TestSupport.reset();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The latch holds a task queued before the activity starts until countDown, so the load
        // has not finished while the screen is left and resumed.
        CountDownLatch hold = new CountDownLatch(1);
        app.secondaryTask.executor.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        ActivityController<CoranActivity> main = Robolectric.buildActivity(CoranActivity.class).setup();
        // This single row stands for a partly written load; after the lifecycle round trip it must
        // still be the only row, so resuming neither clears nor reloads the table.
        QuranUtils.database.db.execSQL("INSERT INTO capitulos (capitulo, contenido, arabe) VALUES (1, 'a', 'b')"); // what the load wrote so far
        main.pause().stop().restart().start().resume();
        assertEquals(1, DatabaseUtils.queryNumEntries(QuranUtils.database.db, "capitulos"));

        // Releasing the latch lets the pending load run; the drain waits for it, and the full
        // chapter count and hidden overlay show it finished.
        hold.countDown();
        TestSupport.drain(app.secondaryTask.executor);
        assertEquals(View.GONE, main.get().loadingOverlay.getVisibility());
        assertEquals(AppConstants.CHAPTER_COUNT, QuranUtils.database.getChapterCount());
    }
}
