/*
 * Launches the main activity on a first run through TestSupport and checks that the data load is
 * done, the overlay is gone and the screen shows the please-configure text. It then prints the
 * screen's texts and opens the ⋮ popup to count its entries.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

/** The start: CoranActivity as Android launches it, on a first run. The README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartLoadsTheDataAndShowsTheMainScreen() throws Exception {
        CoranActivity main = TestSupport.startMain().get();

        assertEquals(View.GONE, main.loadingOverlay.getVisibility());
        assertEquals(false, main.needsDataLoad);
        assertEquals(AppConstants.CHAPTER_COUNT, QuranUtils.database.getChapterCount());
        String screen = TestSupport.texts(main);
        // Printed so that a run of this test shows the main screen's texts in its output.
        System.out.println("Main screen shows:\n" + screen);
        assertTrue(screen.contains(main.getString(R.string.pleaseconfigure)));

        main.findViewById(R.id.botonPuntosInicio).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The popup's content is a ListView whose adapter must hold exactly four menu entries.
        assertEquals(4, ((ListView) menu.getContentView()).getAdapter().getCount());
    }
}
