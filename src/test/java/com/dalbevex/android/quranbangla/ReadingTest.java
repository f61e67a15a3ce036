/*
 * Exercises reading from the main screen under Robolectric: the chapter, juz and topic lists and
 * the verse screens they open, swipe navigation between chapters, continue-reading, the ⋮ menus,
 * the font-size bounds, and the interstitial ad shown before some screens open. Each test starts
 * the main activity through TestSupport and moves from screen to screen with the statically
 * imported helpers such as opened and menu. Preferences written through PreferencesHelper carry
 * the swipe sensitivity, the city and the last interstitial time from one step to the next. List
 * rows are built straight from adapters, so rows that are out of view can be checked as well.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import adapter.GroupedVersesAdapter;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import prefs.PreferencesHelper;
import quran.text.Juz;
import quran.text.Verse;
import quran.text.QuranLoader;

/** Reading from the main screen: chapters, juz, topics, continue-reading, the ⋮ menus and the font size. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Builds a fresh row through getView with no recycled view, so it shows the adapter's current
     * data and font size even if the list has not redrawn. The id must name a TextView in that
     * row.
     */
    private static TextView rowView(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static String rowText(ListView list, int position, int id) { return rowView(list, position, id).getText().toString(); }

    /** A horizontal finger fling over a view. */
    private static void fling(View v, float dx) {
        // The four moves, 10 ms apart, spread dx evenly: dx -200 passes x = 250, 200, 150 and 100,
        // then lifts at 100 after 50 ms. The y value drifts by only 2, so the gesture stays
        // horizontal.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 4, 202, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 202, 0));
        // Runs posted work, so any chapter change or dialog caused by the fling has happened
        // before the caller checks.
        idle();
    }

    private static void setSensitivity(Activity a, float value) {
        // commit writes synchronously, so a verse screen opened next reads the new sensitivity.
        PreferencesHelper.getPreferences(a).edit().putFloat(AppConstants.PREF_SWIPE_SENSITIVITY, value).commit();
    }

    @Test
    public void chaptersListOpensVersesAndPreviousNextStopAtTheEnds() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        ListView list = chapters.lv;
        // Every chapter has a row, and row 1 is sura 2.
        assertEquals(AppConstants.CHAPTER_COUNT, list.getAdapter().getCount());
        assertEquals("২: সূরা আল বাক্বারাহ", rowText(list, 1, R.id.textoNombreCapitulo));
        for (int i = 0; i < 2; i++) { // Al-Fatiha Meccan, Al-Baqarah Medinan
            ImageView mark = list.getAdapter().getView(i, null, list).findViewById(R.id.botonMedinaMeca);
            // getCreatedFromResId shows which drawable built the row's mark, telling the Meccan
            // image from the Medinan one.
            assertEquals(i == 0 ? R.drawable.mecamarron : R.drawable.medinamarron, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }

        list.performItemClick(null, 1, 1);
        VersiculosCapituloActivity verses = opened(chapters, VersiculosCapituloActivity.class);
        TextView title = verses.findViewById(R.id.textoArribaTodoistaVersiculos);
        assertEquals("সূরা আল বাক্বারাহ", title.getText().toString());
        // The first row must show verse 1's stored translation and Arabic, and neither may be
        // empty, so the equality checks can't pass on blanks.
        Verse first = QuranUtils.getVerse(2, verses, 1);
        assertFalse(first.text.isEmpty() || first.arabic.isEmpty());
        assertEquals(first.text, rowText(verses.listView, 0, R.id.filaTextoVersiculo));
        assertEquals(first.arabic, rowText(verses.listView, 0, R.id.filaArabe));

        // Previous from sura 2 reaches sura 1 and its seven verses; pressing it again stays at 1
        // because there is no earlier sura, and Next then returns to 2.
        verses.funcionCapAnterior(null);
        assertEquals(1, verses.chapterNumber);
        assertEquals("সূরা আল ফাতিহা", title.getText().toString());
        assertEquals(7, verses.listView.getAdapter().getCount());
        verses.funcionCapAnterior(null);
        assertEquals(1, verses.chapterNumber);
        verses.funcionCapSiguiente(null);
        assertEquals(2, verses.chapterNumber);

        // openChapter takes a zero-based index, so 113 opens sura 114, where Next does not move.
        verses = openChapter(main, 113).get();
        assertEquals(114, verses.chapterNumber);
        verses.funcionCapSiguiente(null);
        assertEquals(114, verses.chapterNumber);
    }

    @Test
    public void swipeChangesChapterWhenOnAndOffersSettingsOnceWhenOff() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        // High sensitivity makes the 200-pixel flings below count as swipes.
        setSensitivity(main, AppConstants.SENSITIVITY_HIGH);
        VersiculosCapituloActivity verses = openChapter(main, 1).get();
        // openChapter(main, 1) shows sura 2; a leftward fling moves to sura 3, and a rightward one
        // back to 2.
        fling(verses.listView, -200);
        assertEquals(3, verses.chapterNumber);
        fling(verses.listView, 200);
        assertEquals(2, verses.chapterNumber);

        // With swiping off, the fling leaves the chapter unchanged and shows a dialog about swipe
        // sensitivity instead.
        setSensitivity(main, AppConstants.SENSITIVITY_OFF);
        // with a city set (else Settings opens at the notifications, for the first run)
        PreferencesHelper.getPreferences(main).edit().putInt(AppConstants.PREF_CITY_ID, 1).commit();
        verses = openChapter(main, 1).get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        fling(verses.listView, -200);
        assertEquals(2, verses.chapterNumber);
        AlertDialog swipe = ShadowAlertDialog.getLatestAlertDialog();
        // Checking that this is not the dialog from before the fling shows the fling itself raised
        // a new one.
        assertNotSame(before, swipe);
        assertEquals(main.getString(R.string.sensibilidadswipe), shadowOf(swipe).getTitle().toString());
        // A second fling raises nothing new: the latest dialog is still the same object, so the
        // offer is not repeated on this screen.
        fling(verses.listView, 200);
        assertEquals(2, verses.chapterNumber);
        assertSame(swipe, ShadowAlertDialog.getLatestAlertDialog());

        // The positive button opens Settings scrolled to the swipe-sensitivity section; top > 0
        // makes sure the scroll really moved rather than resting at 0.
        swipe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AjustesActivity settings = opened(verses, AjustesActivity.class);
        ScrollView scroll = settings.findViewById(R.id.layoutMedioAjustes);
        int top = settings.findViewById(R.id.linearLayoutSensibilidadSwipeAjustes).getTop();
        assertTrue(top > 0);
        assertEquals(top, scroll.getScrollY());
    }

    @Test
    public void juzListOpensTheVersesOfTheJuz() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionAjiza(null);
        AjizaActivity ajiza = opened(main, AjizaActivity.class);
        ListView list = ajiza.listView;
        assertEquals(AppConstants.JUZ_COUNT, list.getAdapter().getCount());
        // Position 15 is juz 16, and its explanation names where it starts and ends.
        assertEquals("১৬: Qal Alam", rowText(list, 15, R.id.textoNombreJuz));
        assertEquals("সূরা কাহফ ৭৫ - সূরা ত্বোয়া-হা ১৩৫", rowText(list, 15, R.id.textoExplicacionJuz));

        // Opening position 15 must give juz 16, with the juz name at the end of the title.
        list.performItemClick(null, 15, 15);
        VersiculosJuzActivity juz = opened(ajiza, VersiculosJuzActivity.class);
        assertEquals(16, juz.juzNumber);
        assertTrue(((TextView) juz.findViewById(R.id.textoArribaTodoistaVersiculosJuz)).getText().toString().endsWith("Qal Alam"));
        ListView verses = juz.verseList;
        assertEquals(3, verses.getAdapter().getCount()); // 18:75, 19:1, 20:1 are shipped
        assertEquals("১৮:৭৫", rowText(verses, 0, R.id.filaNumeroVersiculo));
        assertEquals(QuranUtils.getVerse(20, juz, 1).text, rowText(verses, 2, R.id.filaTextoVersiculo));
    }

    @Test
    public void everyJuzQueryReturnsTheShippedVersesOfItsRange() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        // queryVerses(null) serves as the list of every shipped verse in order, which the joined
        // juz results must match.
        ArrayList<Verse> all = QuranUtils.database.queryVerses(null);
        ArrayList<Verse> joined = new ArrayList<>();
        ArrayList<Juz> juzes = QuranLoader.getJuzList();
        // Juz are numbered from 1 while getJuzList is zero-based, hence n - 1.
        for (int n = 1; n <= AppConstants.JUZ_COUNT; n++) {
            ArrayList<Verse> verses = QuranLoader.getJuzVerses(n, main);
            Verse start = verses.get(0);
            // The label is built the way each juz explanation begins: the sura name, a space, and
            // the verse number in Bengali digits, with " - " after it.
            String label = QuranLoader.getChapter(main, "" + start.chapter).name + " " + QuranUtils.toBengaliDigits(start.verse);
            assertTrue("juz " + n + " starts at " + label, juzes.get(n - 1).explanation.startsWith(label + " - "));
            joined.addAll(verses);
        }
        assertEquals(all.size(), joined.size()); // each shipped verse in exactly one juz, in order
        for (int i = 0; i < all.size(); i++) {
            // Comparing chapter:verse one by one proves that the ranges neither overlap nor skip
            // verses, and that they keep the overall order.
            assertEquals(all.get(i).chapter + ":" + all.get(i).verse, joined.get(i).chapter + ":" + joined.get(i).verse);
        }
    }

    @Test
    public void topicsListOpensItsVersesGroupedBySura() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionTemas(null);
        TemasActivity topics = opened(main, TemasActivity.class);
        ListView list = topics.listView;
        assertEquals(AppConstants.TOPIC_COUNT, list.getAdapter().getCount());
        // Row 1 is the Mercy topic, the one opened below.
        assertEquals("Mercy", rowText(list, 1, R.id.textoNombreTema));

        list.performItemClick(null, 1, 1);
        VersiculosTemaActivity verses = opened(topics, VersiculosTemaActivity.class);
        assertEquals("Mercy", ((TextView) verses.findViewById(R.id.textoArribaTodoListaVersiculosTema)).getText().toString());
        // The verse screen's first adapter groups its verses by sura.
        GroupedVersesAdapter groups = verses.adapterTmp[0];
        assertEquals(2, groups.getGroupCount()); // 1:1, 1:3 | 55:1
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals(55, groups.groups.get(1).number);
        // Child 1 of group 0 is the second verse of sura 1 in this topic, 1:3.
        assertEquals(3, ((Verse) groups.getChild(0, 1)).verse);
    }

    private static <T extends Activity> T leaveAndContinue(CoranActivity main, ActivityController<T> screen, Class<T> cls) {
        // Lets posted work finish, pauses and stops the reading screen as leaving it would, and
        // presses continue on the main screen; cls is the screen type expected to reopen.
        idle();
        screen.pause().stop();
        main.funcionContinuar(null);
        return opened(main, cls);
    }

    @Test
    public void continueReopensTheLastChapterJuzOrTopicAtItsVerse() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user taps
        CoranActivity main = TestSupport.startMain().get();
        // Nothing has been read yet, so continue only shows the not-read toast and starts no
        // activity.
        main.funcionContinuar(null);
        idle();
        assertEquals(main.getString(R.string.noleido), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Index 0 opens sura 1; selecting position 3 makes verse 4 the first visible row, and
        // continue must reopen at both.
        ActivityController<VersiculosCapituloActivity> chapter = openChapter(main, 0);
        chapter.get().listView.setSelection(3);
        VersiculosCapituloActivity again = leaveAndContinue(main, chapter, VersiculosCapituloActivity.class);
        assertEquals(1, again.chapterNumber);
        assertEquals(4, again.verseNumber);
        assertEquals(3, again.listView.getFirstVisiblePosition());

        // The reopened juz screen must keep the same title and first visible position 5.
        ActivityController<VersiculosJuzActivity> juz = openJuz(main, 0);
        juz.get().verseList.setSelection(5);
        VersiculosJuzActivity juzAgain = leaveAndContinue(main, juz, VersiculosJuzActivity.class);
        assertEquals(1, juzAgain.juzNumber);
        assertEquals(juz.get().title, juzAgain.title);
        assertEquals(5, juzAgain.verseList.getFirstVisiblePosition());

        // Index 2 opens the topic checked by name below; position 3 counts group and verse rows
        // together in its flat list.
        ActivityController<VersiculosTemaActivity> topic = openTopic(main, 2);
        topic.get().expandableList.setSelection(3);
        VersiculosTemaActivity topicAgain = leaveAndContinue(main, topic, VersiculosTemaActivity.class);
        assertEquals("Glorification", topicAgain.topicName);
        assertEquals(3, topicAgain.expandableList.getFirstVisiblePosition());
    }

    /** Bigger, smaller, reset and go Pro from the ⋮ menu of a list screen: the list redraws at the new size. */
    private static void listMenu(Activity a, int button, ListView list, int textId) {
        // Sizes come from freshly built rows, so each check sees the size the adapter now applies.
        // After raising and lowering, a raise followed by a reset must return exactly to the
        // starting size.
        float size = rowView(list, 0, textId).getTextSize();
        menu(a, button, 0);
        assertEquals(a.getString(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        float bigger = rowView(list, 0, textId).getTextSize();
        assertTrue(bigger > size);
        menu(a, button, 1);
        assertEquals(a.getString(R.string.fuentedisminuida), ShadowToast.getTextOfLatestToast());
        assertTrue(rowView(list, 0, textId).getTextSize() < bigger);
        menu(a, button, 0);
        menu(a, button, 2);
        assertEquals(a.getString(R.string.fuentereiniciada), ShadowToast.getTextOfLatestToast());
        assertEquals(size, rowView(list, 0, textId).getTextSize(), 0.01);

        // Item 3 is the Pro offer on every list menu.
        menu(a, button, 3);
        checkGoPro(a);
    }

    @Test
    public void listMenusChangeTheFontSizeAndOfferPro() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        listMenu(chapters, R.id.botonPuntosListaCapitulos, chapters.lv, R.id.textoNombreCapitulo);
        main.funcionAjiza(null);
        AjizaActivity ajiza = opened(main, AjizaActivity.class);
        // The juz list is checked on its explanation line rather than its name.
        listMenu(ajiza, R.id.botonPuntosListaJuz, ajiza.listView, R.id.textoExplicacionJuz);
        main.funcionTemas(null);
        TemasActivity topics = opened(main, TemasActivity.class);
        listMenu(topics, R.id.botonPuntosListaTemas, topics.listView, R.id.textoNombreTema);
    }

    @Test
    public void fontSizeStopsAtItsBounds() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        // Presses once for each 2-point step still below the maximum, so the press after the loop
        // must hit the limit and show the maximum toast.
        for (int size = AppConstants.mDefaultFontSize; size < AppConstants.FONT_SIZE_MAX; size += 2) {
            menu(chapters, R.id.botonPuntosListaCapitulos, 0);
        }
        menu(chapters, R.id.botonPuntosListaCapitulos, 0);
        assertEquals(chapters.getString(R.string.tamanhomaximo), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.FONT_SIZE_MAX, QuranUtils.getFontSize(chapters));
        // setFontSize refuses a value past either bound and returns false.
        assertFalse(QuranUtils.setFontSize(AppConstants.FONT_SIZE_MAX + 1, chapters));

        // One above the minimum, the first lowering press is clamped to the minimum rather than
        // going below it; the second is refused with the minimum toast.
        assertTrue(QuranUtils.setFontSize(AppConstants.FONT_SIZE_MIN + 1, chapters));
        menu(chapters, R.id.botonPuntosListaCapitulos, 1); // 13 -> 12
        menu(chapters, R.id.botonPuntosListaCapitulos, 1);
        assertEquals(chapters.getString(R.string.tamanhominimo), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.FONT_SIZE_MIN, QuranUtils.getFontSize(chapters));
        assertFalse(QuranUtils.setFontSize(AppConstants.FONT_SIZE_MIN - 1, chapters));
    }

    @Test
    public void verseMenusOfferContrastTajweedAndSettings() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        VersiculosCapituloActivity chapter = openChapter(main, 0).get();
        VersiculosJuzActivity juz = openJuz(main, 0).get();
        // Both verse screens offer the same three items, but at different positions in their
        // menus, so each screen has its own row of indexes.
        Activity[] screens = {chapter, juz};
        int[] buttons = {R.id.botonPuntosListaVersiculos, R.id.botonPuntosListaJuz};
        int[][] items = {{4, 5, 7}, {3, 4, 6}}; // contrast, tajweed, settings
        for (int s = 0; s < 2; s++) {
            Activity a = screens[s];
            menu(a, buttons[s], items[s][0]);
            AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
            // Contrast shows a message dialog instead of opening a screen, while tajweed opens its
            // own screen.
            assertEquals(a.getString(R.string.limitacioncontraste), shadowOf(limit).getMessage().toString());
            menu(a, buttons[s], items[s][1]);
            opened(a, TajweedActivity.class);
            // Settings goes back through the main screen, which then opens Settings.
            menu(a, buttons[s], items[s][2]);
            CoranActivity again = opened(a, CoranActivity.class);
            opened(again, AjustesActivity.class);
        }
    }

    private static long lastInterstitial(Activity a) {
        // Reads 0 when no time has been stored.
        return PreferencesHelper.getPreferences(a).getLong(AppConstants.LAST_INTERSTITIAL_PREF, 0);
    }

    private static void intervalPassed(Activity a) {
        // Removing the stored time makes the next open behave as if the interval since the last ad
        // has passed.
        PreferencesHelper.getPreferences(a).edit().remove(AppConstants.LAST_INTERSTITIAL_PREF).commit();
    }

    @Test
    public void openingFromMainAndListsGoesThroughTheInterstitial() throws Exception {
        CoranActivity main = TestSupport.startMain().get();
        assertNotNull(main.interstitialAd);
        main.funcionCapitulos(null);
        // Nothing has started yet because the ad comes first; opened still finds the chapters
        // screen afterwards, and the ad is then cleared and the time stored.
        assertNull(shadowOf(main).peekNextStartedActivity()); // the ad shows first
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        assertNull(main.interstitialAd);
        assertTrue(lastInterstitial(main) > 0);

        assertNotNull(chapters.interstitialAd);
        chapters.lv.performItemClick(null, 0, 0); // within the interval: no ad, the chapter opens at once
        assertNotNull(shadowOf(chapters).peekNextStartedActivity());
        assertEquals(1, opened(chapters, VersiculosCapituloActivity.class).chapterNumber);
        // No ad was used, so the list screen keeps the ad it loaded.
        assertNotNull(chapters.interstitialAd);
        // With the time cleared, the next tap goes through the ad: nothing starts at once, the
        // chapter opens afterwards and the ad object is used up.
        intervalPassed(main);
        chapters.lv.performItemClick(null, 1, 1);
        assertNull(shadowOf(chapters).peekNextStartedActivity());
        assertEquals(2, opened(chapters, VersiculosCapituloActivity.class).chapterNumber);
        assertNull(chapters.interstitialAd);
        assertTrue(lastInterstitial(main) > 0);

        main.funcionAjiza(null);
        AjizaActivity ajiza = opened(main, AjizaActivity.class);
        assertNotNull(ajiza.mInterstitialAd);
        intervalPassed(main);
        // The juz list follows the same rule; position 29 opens juz 30.
        ajiza.listView.performItemClick(null, 29, 29);
        assertNull(shadowOf(ajiza).peekNextStartedActivity());
        assertEquals(30, opened(ajiza, VersiculosJuzActivity.class).juzNumber);
        assertNull(ajiza.mInterstitialAd);
        assertTrue(lastInterstitial(main) > 0);
    }
}
