/*
 * Reacts to a choice in the country spinner on the settings screen. It saves the country, loads
 * that country's cities into the city spinner and shows the first city.
 */
package app.quran.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalbevex.android.quranbangla.AjustesActivity;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import prefs.PreferencesHelper;
import quran.text.CityRecord;

import java.util.ArrayList;

public final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    public final AjustesActivity activity;
    public final ArrayList<String> countries;

    public CountrySelectedListener(AjustesActivity activity, ArrayList<String> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String country = countries.get(position);
        // Choosing the country already stored, including the spinner's first selection call,
        // returns early so the city list is not rebuilt.
        if (country.equalsIgnoreCase(QuranUtils.getCountry(activity))) {
            return;
        }
        PreferencesHelper.getPreferences(activity).edit().putString(AppConstants.PREF_COUNTRY, country).commit();
        // cityList is shared with ItemSelectedListener kind 3, which reads cities by spinner
        // position, so it is replaced before the new adapter is built from it.
        activity.cityList = QuranUtils.getCities(activity, country);
        ArrayAdapter<CityRecord> adapter = new ArrayAdapter<CityRecord>(activity, android.R.layout.simple_spinner_item, activity.cityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.citySpinner.setAdapter(adapter);
        // get(0) needs the country to have at least one city; an empty list throws
        // IndexOutOfBoundsException.
        activity.showCity(activity.cityList.get(0));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
