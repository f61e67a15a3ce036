/*
 * Robolectric tests for the tajweed screen, its two switches and the one-time tajweed notice on
 * the verse screen. Each test opens chapter 0 from a freshly started main screen, reaches the
 * tajweed screen through the bar or the menu, and checks the results as spans in verse and sample
 * text, view visibility, button drawables and stored preferences. Setup gives every media source a
 * one-second length, so the end of a sample can be reached by advancing the main looper.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.quran.util.AppConstants;
import prefs.PreferencesHelper;

/** The tajweed screen, its switches and the one-time tajweed notice on the verse screens. */
@RunWith(RobolectricTestRunner.class)
public class TajweedTest {

    /**
     * Runs before each test, and is what lets the Iqlab sample reach its end when the looper is
     * advanced by 1000 ms.
     */
    @Before
    public void sampleLength() {
        // the host's part: every sample sound lasts 1 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The explanations carry style spans and the samples colour spans. currentlyPlaying[0] holds
     * the playing sample (1 for Ghunna, 5 for Iqlab, 6 for Qalqala), or 0 when none is playing.
     */
    @Test
    public void tajweedScreenExplainsAndPlaysTheSamples() throws Exception {
        ActivityController<VersiculosCapituloActivity> verses = openChapter(TestSupport.startMain().get(), 0);
        verses.get().findViewById(R.id.layoutBarraTajweedToda).performClick();
        ActivityController<TajweedActivity> screen = open(verses.get(), TajweedActivity.class);
        TajweedActivity t = screen.get();

        TextView[] explanations = {t.explGhunna, t.explIkhfaa, t.explIdgham, t.explGris, t.explIqlab, t.explQalqala};
        TextView[] samples = {t.arabGhunna, t.arabIkhfaa, t.arabIdgham, t.arabGris, t.arabIqlab, t.arabQalqala};
        for (TextView text : explanations) assertTrue(spans(text, StyleSpan.class) > 0);
        assertTrue(t.explGhunna.getText().toString().startsWith("Ghunna"));
        screen.pause().resume();
        for (TextView text : samples) {
            assertTrue(spans(text, ForegroundColorSpan.class) > 0);
        }

        t.funcionPlayGhunna(null);
        idle();
        assertTrue(t.mp.isPlaying());
        assertEquals(1, t.currentlyPlaying[0]);
        assertEquals(R.drawable.fondostop, shadowOf(t.playGhunna.getDrawable()).getCreatedFromResId());
        t.funcionPlayQalqala(null);
        idle();
        assertTrue(t.mp.isPlaying());
        assertEquals(6, t.currentlyPlaying[0]);
        // Starting another sample stops the first one and resets the first one's button to the
        // play image.
        assertEquals(R.drawable.fondoplay, shadowOf(t.playGhunna.getDrawable()).getCreatedFromResId());
        // Pressing the playing sample's button again stops it and sets the slot back to 0.
        t.funcionPlayQalqala(null);
        assertEquals(0, t.currentlyPlaying[0]);
        assertEquals(R.drawable.fondoplay, shadowOf(t.playQalqala.getDrawable()).getCreatedFromResId());

        t.funcionPlayIqlab(null);
        idle();
        assertEquals(5, t.currentlyPlaying[0]);
        // After one second of looper time the one-second sample completes, which clears the slot
        // and resets the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, t.currentlyPlaying[0]);
        assertEquals(R.drawable.fondoplay, shadowOf(t.playIqlab.getDrawable()).getCreatedFromResId());
    }

    /**
     * With tajweed on by default, the bar shows and verse 1:1 is coloured. Switching tajweed off
     * disables the bar switch and removes the bar, the colours and the special marks; switching it
     * back on restores the bar. Turning the bar off while tajweed stays on hides the bar again.
     */
    @Test
    public void tajweedSwitchesShowOrHideTheBarOnTheVerseScreen() throws Exception {
        ActivityController<VersiculosCapituloActivity> verses = openChapter(TestSupport.startMain().get(), 0);
        View bar = verses.get().findViewById(R.id.layoutBarraTajweedToda);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(spans(firstArabic(verses.get()), ForegroundColorSpan.class) > 0); // 1:1 is coloured
        menu(verses.get(), R.id.botonPuntosListaVersiculos, 5);
        TajweedActivity t = opened(verses.get(), TajweedActivity.class);
        assertTrue(t.checkBoxTajweed.isChecked());
        assertTrue(t.checkBoxBarra.isChecked());
        t.checkBoxTajweed.performClick();
        assertFalse(t.checkBoxBarra.isEnabled());
        assertFalse(PreferencesHelper.getPreferences(t).getBoolean(AppConstants.TAJWEED_KEY, true));
        // The pause and resume cycle makes the verse screen show the changed setting.
        verses.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
        TextView arabic = firstArabic(verses.get());
        assertEquals(0, spans(arabic, ForegroundColorSpan.class));
        assertFalse(arabic.getText().toString().matches("(?s).*[\u2060-\u2064\u206A\u206B].*")); // marks dropped

        t.checkBoxTajweed.performClick();
        assertTrue(t.checkBoxBarra.isEnabled());
        verses.pause().resume();
        assertEquals(View.VISIBLE, bar.getVisibility());

        t.checkBoxBarra.performClick();
        t.funcionListo(null);
        assertTrue(t.isFinishing());
        verses.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * The notice appears on the first verse screen and its positive button opens the store page
     * for PRO_PACKAGE. A second verse screen shows no new dialog, so the latest dialog is still
     * the first one.
     */
    @Test
    public void tajweedNoticeShowsOnceOnTheVerseScreens() throws Exception {
        ActivityController<VersiculosCapituloActivity> verses = openChapter(TestSupport.startMain().get(), 0);
        AlertDialog notice = dialog();
        assertTrue(notice.isShowing());
        assertEquals(verses.get().getString(R.string.limitaciontajweedtexto), shadowOf(notice).getMessage().toString());
        click(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertStorePage(verses.get(), AppConstants.PRO_PACKAGE);

        Robolectric.buildActivity(VersiculosCapituloActivity.class, verses.getIntent()).setup();
        idle();
        assertEquals(notice, dialog());
    }

    private static TextView firstArabic(VersiculosCapituloActivity verses) {
        // Builds the view for row 0 without a recycled view and returns its Arabic text.
        return verses.listView.getAdapter().getView(0, null, verses.listView).findViewById(R.id.filaArabe);
    }

    private static int spans(TextView text, Class<?> kind) {
        // Throws a ClassCastException if the text has no spans. Otherwise it counts the spans of
        // the given kind over the whole text.
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), kind).length;
    }
}
