/*
 * A spinner handler for the settings screen, where kind says which spinner it serves. The
 * sensitivity choice is saved at once, and contrast choices past the first only show the Pro
 * dialog. The city spinner shows the chosen city. The three prayer calculation spinners save their
 * index and refresh the city only when the index changed.
 */
package app.quran.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.android.quranbangla.AjustesActivity;

import app.quran.util.AppConstants;
import prefs.PreferencesHelper;
import quran.text.CityRecord;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AjustesActivity activity;
    public final int kind;

    public ItemSelectedListener(AjustesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences prefs = PreferencesHelper.getPreferences(activity);
        switch (kind) {
            case 1: // swipe sensitivity
                // Positions 0 to 3 map to high, medium, low and off, so the spinner may have at
                // most these four entries or a later position throws.
                float[] values = { AppConstants.SENSITIVITY_HIGH, AppConstants.SENSITIVITY_MEDIUM,
                        AppConstants.SENSITIVITY_LOW, AppConstants.SENSITIVITY_OFF };
                prefs.edit().putFloat(AppConstants.SENSITIVITY_KEY, values[position]).commit();
                return;
            case 2: // contrast modes other than day are Pro only
                if (position > 0) {
                    // Nothing is stored here, so the saved contrast stays as it was.
                    AjustesActivity.buildContrastLimitDialog(activity).show();
                }
                return;
            case 3: // city
                CityRecord city = activity.cityList.get(position);
                // Comparing ids skips the redraw when the spinner reports the city already shown,
                // as it does on first layout.
                if (activity.selectedCity == null || activity.selectedCity.id != city.id) {
                    activity.showCity(city);
                }
                return;
            default: // 0 high latitude, 4 calculation method, 5 juristic method
                String key = kind == 0 ? AppConstants.HIGH_LAT_KEY : kind == 4 ? AppConstants.CALC_METHOD_KEY : AppConstants.JURISTIC_KEY;
                // The calculation method defaults to DEFAULT_CALC_METHOD and the other two to 0,
                // the spinner's first entry.
                int stored = prefs.getInt(key, kind == 4 ? AppConstants.DEFAULT_CALC_METHOD : 0);
                // Writing and refreshing only on a change keeps the spinner's initial selection
                // call from triggering refreshCity.
                if (stored != position) {
                    prefs.edit().putInt(key, position).commit();
                    activity.refreshCity();
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
