/*
 * Stores a settings checkbox's checked state under the preference key chosen by kind, then, for
 * prayer switches only, calls the activity's refreshCity.
 */
package app.quran.ui;

import android.view.View;
import android.widget.CheckBox;

import com.dalbevex.android.quranbangla.AjustesActivity;

import app.quran.util.AppConstants;
import prefs.PreferencesHelper;

public final class ViewClickListener implements View.OnClickListener {
    public final AjustesActivity activity;
    public final int kind;

    public ViewClickListener(AjustesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        String key;
        // Kinds 0–5 are the prayer switches in time order, 6 is fast scroll, and any other value
        // falls to the LED key.
        switch (kind) {
            case 0: key = AppConstants.FAJR_KEY; break;
            case 1: key = AppConstants.SUNRISE_KEY; break;
            case 2: key = AppConstants.DHUHR_KEY; break;
            case 3: key = AppConstants.ASR_KEY; break;
            case 4: key = AppConstants.MAGHRIB_KEY; break;
            case 5: key = AppConstants.ISHA_KEY; break;
            case 6: key = AppConstants.FAST_SCROLL_KEY; break;
            default: key = AppConstants.NOTIFICATION_LED_KEY;
        }
        // commit writes synchronously, so the value is stored before refreshCity runs; v must be a
        // CheckBox or the cast throws.
        PreferencesHelper.getPreferences(activity).edit().putBoolean(key, ((CheckBox) v).isChecked()).commit();
        if (kind < 6) {
            activity.refreshCity(); // reschedules the next prayer alarm
        }
    }
}
