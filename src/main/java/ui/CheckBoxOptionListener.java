/*
 * Click handler for the two checkboxes of the tajweed screen. Kind 0 saves the bar checkbox state.
 * Any other kind saves the tajweed checkbox state and enables the bar checkbox only while tajweed
 * is checked.
 */
package ui;

import android.view.View;

import app.quran.util.AppConstants;

import com.dalbevex.android.quranbangla.TajweedActivity;

import prefs.PreferencesHelper;

public final class CheckBoxOptionListener implements View.OnClickListener {
    public final int kind;
    public final TajweedActivity activity;

    public CheckBoxOptionListener(TajweedActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final TajweedActivity a = this.activity;
        switch (this.kind) {
            case 0:
                // commit writes synchronously, so the value is stored before the click returns.
                PreferencesHelper.getPreferences(a).edit().putBoolean(AppConstants.BARRA_KEY, a.checkBoxBarra.isChecked()).commit();
                return;
            default:
                boolean on = a.checkBoxTajweed.isChecked();
                PreferencesHelper.getPreferences(a).edit().putBoolean(AppConstants.TAJWEED_KEY, on).commit();
                // Unchecking tajweed disables the bar checkbox but leaves its saved value
                // unchanged.
                a.checkBoxBarra.setEnabled(on);
                return;
        }
    }
}
