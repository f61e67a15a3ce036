/*
 * Selects a verse when its row on the chapter screen is tapped. The 0-based row position becomes
 * the 1-based verseIndex[0], shown over chapterVerseCount in Bengali digits; for example, position
 * 4 in a seven-verse chapter gives ৫/৭.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

public final class VerseItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Requires the list's context to be a VersiculosCapituloActivity.
        VersiculosCapituloActivity a = (VersiculosCapituloActivity) parent.getContext();
        a.verseIndex[0] = position + 1;
        a.counterText.setText(QuranUtils.toBengaliDigits(a.verseIndex[0]) + "/" + QuranUtils.toBengaliDigits(a.chapterVerseCount));
    }
}
