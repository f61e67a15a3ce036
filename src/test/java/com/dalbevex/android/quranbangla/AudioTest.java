/*
 * Robolectric tests of recitation audio: downloading a sura's verse files, deleting them, and
 * playing them verse by verse on the chapter screen. Files come from a local StubServer, or from a
 * raw HttpServer that drops the connection mid-file. Every recitation reports a 1000 ms length, so
 * idling the main looper by 1000 ms ends the current verse. Downloads run on the activity's
 * executor, which the tests drain before checking files, progress and toasts. To cancel a download
 * before it starts, some tests swap in a single-thread executor blocked on a latch.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import stubserver.StubServer;

/** Recitation download (audio manager and chapter screen), deletion and verse-by-verse playback. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private StubServer server;
    /**
     * volatile because the handler thread of the cut-off server reads it while the test thread
     * replaces it.
     */
    private volatile CountDownLatch go;

    @Before
    public void startServer() throws Exception {
        TestSupport.reset(); // its loopback defaults first, then this test's server
        server = new StubServer();
        server.start();
        // Points recitation downloads at this test's server; the cut-off test later repoints it at
        // its own.
        AppConstants.AUDIO_URL = server.url() + "/audio/";
        // the host's part: mounted storage and a 1 s length for every recitation file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void audioManagerDownloadsAndDeletesASura() throws Exception {
        AudioManagerActivity audio = openAudioManager();
        // One row per chapter. The first row's checkbox reflects whether sura 1 is fully
        // downloaded.
        assertEquals(AppConstants.CHAPTER_COUNT, audio.listView.getAdapter().getCount());
        assertFalse(box(audio).isChecked());

        click(box(audio));
        // Checking the box first asks for confirmation and states the size from
        // chapterAudioSizes[0].
        assertTrue(message().contains(QuranUtils.chapterAudioSizes[0] + " MB"));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(audio.downloadExecutor);
        // Sura 1 has seven verse files, so the progress ends at 7 of 7 and seven files are on
        // disk.
        assertEquals(7, audio.downloadProgress.getMax());
        assertEquals(7, audio.downloadProgress.getProgress());
        assertFalse(audio.downloadDialog.isShowing());
        assertEquals(audio.getString(R.string.bg_download_finished), ShadowToast.getTextOfLatestToast());
        assertTrue(box(audio).isChecked());
        assertEquals(7, audio.getExternalFilesDir(null).list().length);

        click(box(audio));
        assertEquals(audio.getString(R.string.deseaeliminarrecitacion), message());
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The deletion toast gives the count in Bengali digits: ৭ for the seven removed files.
        assertEquals("৭ " + audio.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertFalse(box(audio).isChecked());
        assertEquals(0, audio.getExternalFilesDir(null).list().length);

        server.stop(); // a download that gets no file says so
        click(box(audio));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(audio.downloadExecutor);
        assertEquals(audio.getString(R.string.bg_download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(box(audio).isChecked());
    }

    @Test
    public void audioManagerMenuShowsTheProLimit() throws Exception {
        AudioManagerActivity audio = openAudioManager();
        for (int item = 0; item < 3; item++) {
            // Items 0 and 1 show a dialog titled R.string.limitacion and item 2 one titled
            // R.string.googleplay. Each positive button opens the PRO_PACKAGE page.
            menu(audio, R.id.botonPuntosListaSurasMp3, item);
            assertEquals(audio.getString(item < 2 ? R.string.limitacion : R.string.googleplay),
                    shadowOf(dialog()).getTitle().toString());
            click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertStorePage(audio, AppConstants.PRO_PACKAGE);
        }
    }

    @Test
    public void chapterScreenDownloadsAndPlaysVerseByVerse() throws Exception {
        VersiculosCapituloActivity vc = openChapterOne();
        // Sura 1 is not on disk, so play first asks to download it. After the drain, the progress
        // dialog is closed and verse 1 is playing.
        vc.funcionPlay(null);
        assertTrue(message().contains(QuranUtils.chapterAudioSizes[0] + " MB"));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(vc.executor);
        assertFalse(vc.dialog.isShowing());
        assertPlaying(vc, 1, "১/৭");
        // The playing row is marked with a ColorDrawable background.
        assertTrue(vc.verseListView.getChildAt(0).getBackground() instanceof ColorDrawable);

        // Each file lasts 1000 ms, so idling that long ends verse 1 and starts verse 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying(vc, 2, "২/৭");

        // Pause drops the highlight to -1. Next and previous then play verses 3 and 2, and stop
        // clears the highlight and resets the counter to verse 1.
        vc.funcionPausa(null);
        assertEquals(-1, vc.adapter.highlightedPosition);
        vc.funcionSiguiente(null);
        idle();
        assertPlaying(vc, 3, "৩/৭");
        vc.funcionAnterior(null);
        idle();
        assertPlaying(vc, 2, "২/৭");
        vc.funcionStop(null);
        idle();
        assertEquals(-1, vc.adapter.highlightedPosition);
        assertEquals("১/৭", vc.counterText.getText().toString());

        // Tapping row 4 selects verse 5, and play starts there.
        vc.verseListView.performItemClick(null, 4, 4);
        assertEquals("৫/৭", vc.counterText.getText().toString());
        vc.funcionPlay(null);
        idle();
        assertPlaying(vc, 5, "৫/৭");

        // Overflow item 3 deletes the recitation. All seven files go, and the counter shows ০০০
        // before the verse count.
        menu(vc, R.id.botonPuntosListaVersiculos, 3);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("৭ " + vc.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertEquals(0, vc.getExternalFilesDir(null).list().length);
        assertEquals("০০০/৭", vc.counterText.getText().toString());

        // sura 2 ships verses 1, 142 and 253: rows 1..3 play those files, then playback stops
        vc.funcionCapSiguiente(null);
        vc.funcionPlay(null);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(vc.executor);
        String[] files = {"002001.mp3", "002142.mp3", "002253.mp3"};
        // Row n plays the nth file of the shipped subset, as the media player's data source
        // proves, and each 1000 ms idle moves to the next.
        for (int row = 1; row <= 3; row++) {
            assertPlaying(vc, row, QuranUtils.toBengaliDigits(row) + "/৩");
            assertEquals(DataSource.toDataSource(new File(vc.getExternalFilesDir(null), files[row - 1]).getPath()),
                    shadowOf(vc.mediaPlayer).getDataSource());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // After the third file ends, playback stops: there is no highlight and the counter is back
        // at ১/৩.
        assertEquals(-1, vc.adapter.highlightedPosition);
        assertEquals("১/৩", vc.counterText.getText().toString());
        // Choosing R.string.reproducirEste for the row at (0, 2) plays the third verse at once,
        // since its file is on disk.
        pick(vc.listView, row(vc.listView, 0, 2), false, R.string.reproducirEste);
        assertPlaying(vc, 3, "৩/৩");
        menu(vc, R.id.botonPuntosListaVersiculos, 3);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("৩ " + vc.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertEquals(0, vc.getExternalFilesDir(null).list().length);
    }

    @Test
    public void onlyEveryNonEmptyVerseFileCountsAsDownloaded() throws Exception {
        VersiculosCapituloActivity vc = openChapterOne();
        File dir = vc.getExternalFilesDir(null);
        // A sura counts as downloaded only if every verse file exists and is non-empty. Six files
        // are not enough, and a zero-byte seventh still fails.
        for (int v = 1; v <= 6; v++) write(new File(dir, String.format("001%03d.mp3", v)), 1);
        assertFalse(QuranUtils.isChapterAudioDownloaded(1, vc));
        write(new File(dir, "001007.mp3"), 0);
        assertFalse(QuranUtils.isChapterAudioDownloaded(1, vc));
        write(new File(dir, "001007.mp3"), 1);
        assertTrue(QuranUtils.isChapterAudioDownloaded(1, vc));
        // the shipped subset: sura 2 holds verses 1, 142 and 253, and those are its files
        for (String name : new String[] {"002001.mp3", "002142.mp3", "002253.mp3"}) write(new File(dir, name), 1);
        assertTrue(QuranUtils.isChapterAudioDownloaded(2, vc));

        // the play button now plays at once; the end of the last verse stops and resets the counter
        vc.verseListView.performItemClick(null, 6, 6);
        vc.funcionPlay(null);
        idle();
        assertPlaying(vc, 7, "৭/৭");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(-1, vc.adapter.highlightedPosition);
        // verseIndex[0] returns to 1 once the last verse has played.
        assertEquals(1, vc.verseIndex[0]);
        assertEquals("১/৭", vc.counterText.getText().toString());
    }

    @Test
    public void aCancelledDownloadStopsTheBatch() throws Exception {
        AudioManagerActivity audio = openAudioManager();
        CountDownLatch hold = new CountDownLatch(1);
        audio.downloadExecutor = Executors.newSingleThreadExecutor();
        // The executor is busy with a task waiting on hold, so the download queued behind it
        // cannot start before the cancel button is pressed.
        audio.downloadExecutor.execute(() -> awaitQuietly(hold));
        click(box(audio));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(audio.downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        hold.countDown();
        TestSupport.drain(audio.downloadExecutor);
        assertEquals(0, audio.getExternalFilesDir(null).list().length);
        // After the drain no file exists and stopRequested is false again, so the stop flag does
        // not carry over to the next download.
        assertFalse(audio.stopRequested);
        assertFalse(box(audio).isChecked());

        VersiculosCapituloActivity vc = openChapterOne();
        CountDownLatch hold2 = new CountDownLatch(1);
        // The same pattern on the chapter screen, where cancelled is reset and the counter stays
        // at ০০০/৭.
        vc.executor = Executors.newSingleThreadExecutor();
        vc.executor.execute(() -> awaitQuietly(hold2));
        vc.funcionPlay(null);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(vc.dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        hold2.countDown();
        TestSupport.drain(vc.executor);
        assertEquals(0, vc.getExternalFilesDir(null).list().length);
        assertFalse(vc.cancelled);
        assertEquals("০০০/৭", vc.counterText.getText().toString());
    }

    @Test
    public void aDownloadCutOffMidFileKeepsNoPartAndIsNotCounted() throws Exception {
        // Port 0 takes any free port, read back for the base URL below.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/audio/", e -> { // part of a file, then (once let go) a little more, then the connection drops
            e.sendResponseHeaders(200, 0);
            e.getResponseBody().write(new byte[1000]);
            e.getResponseBody().flush();
            awaitQuietly(go);
            e.getResponseBody().write(new byte[1000]);
            e.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        AppConstants.AUDIO_URL = "http://127.0.0.1:" + cut.getAddress().getPort() + "/audio/";
        // A zero-count latch never blocks, so both chunks arrive before the connection drops.
        go = new CountDownLatch(0);
        AudioManagerActivity audio = openAudioManager();
        click(box(audio));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(audio.downloadExecutor);
        // The partly written file is deleted and the failure toast shows.
        assertEquals(0, audio.getExternalFilesDir(null).list().length);
        assertEquals(audio.getString(R.string.bg_download_failed), ShadowToast.getTextOfLatestToast());

        VersiculosCapituloActivity vc = openChapterOne();
        vc.funcionPlay(null);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.drain(vc.executor);
        assertEquals(0, vc.getExternalFilesDir(null).list().length);

        go = new CountDownLatch(1); // cancelled while the first file comes in
        vc.funcionPlay(null);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        File part = new File(vc.getExternalFilesDir(null), "001001.mp3");
        // Waits up to about 5 s (500 × 10 ms) for the first chunk to reach disk, so the cancel
        // lands while that file is still open.
        for (int i = 0; i < 500 && part.length() == 0; i++) Thread.sleep(10);
        click(vc.dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        go.countDown();
        TestSupport.drain(vc.executor);
        // Even the file being written at the moment of cancelling is removed.
        assertEquals(0, vc.getExternalFilesDir(null).list().length);
        cut.stop(0);
    }

    private static void assertPlaying(VersiculosCapituloActivity vc, int verse, String counter) {
        // verse is 1-based while highlightedPosition is the 0-based row, so verse 1 expects 0.
        assertTrue(vc.mediaPlayer.isPlaying());
        assertEquals(verse - 1, vc.adapter.highlightedPosition);
        assertEquals(counter, vc.counterText.getText().toString());
    }

    private static AudioManagerActivity openAudioManager() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionAudioManager(null);
        return opened(main, AudioManagerActivity.class);
    }

    /** Main screen → chapters → Al-Fatiha (7 verses, numbered 1..7 in the shipped subset); closes the tajweed notice. */
    private static VersiculosCapituloActivity openChapterOne() throws Exception {
        VersiculosCapituloActivity vc = openChapter(TestSupport.startMain().get(), 0).get();
        // The notice is closed only when a dialog is actually showing, since the latest dialog may
        // be absent or already dismissed.
        if (dialog() != null && dialog().isShowing()) click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        return vc;
    }

    private static CheckBox box(AudioManagerActivity audio) {
        // Uses the first visible row, which is sura 1.
        return audio.listView.getChildAt(0).findViewById(R.id.filaCheckSura);
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates or overwrites the file with that many zero bytes; 0 leaves it empty.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it, so the thread can still see
            // that it was interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
