/*
 * Routes a tap on a list row to one of four activities, chosen by the mode given at construction,
 * and casts the stored target to that activity's type. For the juz and chapter lists, the tapped
 * position is saved on the host. Then either an interstitial ad is shown over a revealed overlay
 * view, or the host opens the selection at once. The city list saves the chosen city's country and
 * id in preferences and refreshes the settings screen. The theme list starts a verse screen for
 * the tapped theme.
 */
package app.quran.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import com.dalbevex.android.quranbangla.AjizaActivity;
import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.TemasActivity;
import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

import prefs.PreferencesHelper;

import quran.text.CityRecord;
import quran.text.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch in onItemClick: 0 AjizaActivity, 1 AjustesActivity, 2
     * CapitulosCoranActivity, 3 TemasActivity; any other value makes taps do nothing.
     */
    public final int mode;
    /**
     * Must be an instance of the activity that matches mode, because each branch casts it and a
     * mismatch throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public ItemClickHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
        switch (this.mode) {
            case 0:
                AjizaActivity host = (AjizaActivity) this.target;
                // Recorded before either path, so the tapped juz is stored whether the ad is shown
                // or handleJuzClick runs now.
                host.juzSeleccionadoDialogo = position;
                if (host.mInterstitialAd != null) {
                    Calendar now = Calendar.getInstance();
                    // Show the interstitial first when allowed, otherwise open the selection directly
                    if (!QuranUtils.isAdFreeCountry(host.getApplicationContext()) && QuranUtils.isPrimaryMode(host.getApplicationContext()) && QuranUtils.canShowInterstitial(host.getApplicationContext(), now.getTimeInMillis())) {
                        try {
                            // Any exception from finding or revealing the overlay is swallowed, so
                            // the ad is still shown.
                            host.findViewById(R.id.pantallablancojuz).setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {}
                        host.mInterstitialAd.show(host);
                    } else {
                        host.handleJuzClick();
                    }
                } else {
                    host.handleJuzClick();
                }
                return;
            case 1:
                AjustesActivity host2 = (AjustesActivity) this.target;
                Dialog dialog = host2.cityDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ArrayList<CityRecord> cities = host2.foundCities;
                // Guards against a null list or a stale position; for example, position 3 with
                // three cities found is out of range, and nothing is saved.
                if (cities != null && position >= 0 && position < cities.size()) {
                    String country = host2.foundCities.get(position).country;
                    // commit writes synchronously, so both values are stored before setupViews
                    // runs.
                    PreferencesHelper.getPreferences(host2).edit().putString(AppConstants.PREF_COUNTRY, country).commit();
                    int cityId = host2.foundCities.get(position).id;
                    PreferencesHelper.getPreferences(host2).edit().putInt(AppConstants.PREF_CITY_ID, cityId).commit();
                    host2.now = new Date();
                    host2.calendar = Calendar.getInstance();
                    host2.calendar.setTime(host2.now);
                    host2.setupViews();
                }
                return;
            case 2:
                CapitulosCoranActivity host3 = (CapitulosCoranActivity) this.target;
                // Same ad-or-open flow as mode 0, with the position kept in pendingPosition.
                host3.pendingPosition = position;
                if (host3.interstitialAd != null) {
                    Calendar now2 = Calendar.getInstance();
                    if (!QuranUtils.isAdFreeCountry(host3.getApplicationContext()) && QuranUtils.isPrimaryMode(host3.getApplicationContext()) && QuranUtils.canShowInterstitial(host3.getApplicationContext(), now2.getTimeInMillis())) {
                        try {
                            host3.findViewById(R.id.pantallablancocapitulos).setVisibility(View.VISIBLE);
                        } catch (Exception ignored2) {}
                        host3.interstitialAd.show(host3);
                    } else {
                        host3.openPendingChapter();
                    }
                } else {
                    host3.openPendingChapter();
                }
                return;
            case 3:
                TemasActivity host4 = (TemasActivity) this.target;
                // The theme comes from the list's own adapter, so position indexes what is
                // displayed.
                Theme that = (Theme) host4.listView.getAdapter().getItem(position);
                // Only themes whose verses length exceeds 1 open a screen; shorter ones ignore the
                // tap.
                if (that.verses.length() > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.KEY_THEME, that.name);
                    bundle.putInt(AppConstants.EXTRA_VERSE, 0);
                    Intent intent = new Intent(host4, VersiculosTemaActivity.class);
                    intent.putExtras(bundle);
                    host4.startActivity(intent);
                }
                return;
            default:
                return;
        }
    }
}
