/*
 * A font-size slider handler for the settings screen that resizes both sample texts and saves the
 * size while the slider moves.
 */
package app.quran.ui;

import android.widget.SeekBar;

import com.dalbevex.android.quranbangla.AjustesActivity;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AjustesActivity activity;

    public SeekBarListener(AjustesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is an offset from FONT_SIZE_MIN, so progress 0 gives the minimum and each step
        // adds one unit.
        int size = progress + AppConstants.FONT_SIZE_MIN;
        activity.sampleText.setTextSize((float) size);
        activity.sampleTextArabic.setTextSize((float) (size + AppConstants.ARABIC_FONT_SIZE_OFFSET));
        // fromUser is not checked, so a progress change made in code is saved as well.
        QuranUtils.setFontSize(size, activity);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
