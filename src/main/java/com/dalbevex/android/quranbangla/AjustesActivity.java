/*
 * Drives a settings screen that reads stored preferences into widgets, lists countries and cities
 * from the local cities table, and shows today's or tomorrow's prayer times for the chosen city.
 * onResume rebuilds every widget through setupViews, which ends by calling refreshCity; that finds
 * the stored city and hands it to showCity, which saves it, formats the times and schedules the
 * next alarm. The fields are public so the listener classes built with this activity and a numeric
 * code can read and update the same spinners, checkboxes and city lists. showNearbyCities is a
 * static entry point that fills foundCities and opens a city-picker dialog for a given coordinate.
 */
package com.dalbevex.android.quranbangla;

import app.tasks.TaskRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.quran.ui.CancelClickListener;
import app.quran.ui.CountrySelectedListener;
import app.quran.ui.DialogPositiveListener;
import app.quran.ui.ItemClickHandler;
import app.quran.ui.ItemSelectedListener;
import app.quran.ui.SeekBarListener;
import app.quran.ui.ViewClickListener;

import database.QuranDatabase;

import quran.text.CityRecord;
import quran.text.PrayerTime;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import prefs.PreferencesHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Numeric codes passed to the shared listener classes tell them which widget fired:
 * ItemSelectedListener uses 0 to 5 for the high-latitude, sensitivity, contrast, city,
 * calculation-method and juristic spinners, and ViewClickListener uses 0 to 5 for the six prayer
 * checkboxes, 6 for fast scroll and 7 for the notification LED.
 */
public class AjustesActivity extends Activity {
	public static final int NO_VALUE = 0;
	public final AtomicBoolean loadingFlag = new AtomicBoolean(false);

	public SeekBar fontSizeBar;
	public TextView sampleText, sampleTextArabic;

	public double latitude;
	public double longitude;

	public Calendar calendar;
	public Date now;

	public Spinner sensitivitySpinner, contrastSpinner;

	public CheckBox checkFastScroll, checkNotificationLed;

	public boolean showToday;

	public TextView timeFajr;
	public TextView timeSunrise;
	public TextView timeDhuhr;
	public TextView timeAsr;
	public TextView timeMaghrib;
	public TextView timeIsha;
	public TextView cityDateText;
	public TextView regionText;
	public TextView coordinatesText;
	public AlertDialog cityDialog;
	/**
	 * Filled by showNearbyCities with the cities sorted from nearest to farthest, in the same
	 * order as the rows of the picker dialog.
	 */
	public ArrayList<CityRecord> foundCities;

	public RadioButton radioToday;
	public RadioButton radioTomorrow;

	public ArrayList<CityRecord> cityList;

	/**
	 * The city last passed to showCity; its region and coordinates are what the screen shows.
	 */
	public CityRecord selectedCity;

	public Spinner countrySpinner;
	public Spinner citySpinner;
	public Spinner calcMethodSpinner;
	public Spinner juristicSpinner;
	public Spinner highLatSpinner;

	public CheckBox checkFajr;
	public CheckBox checkSunrise;
	public CheckBox checkDhuhr;
	public CheckBox checkAsr;
	public CheckBox checkMaghrib;
	public CheckBox checkIsha;

	/**
	 * True only while no city has been stored; setupViews clears it after the first-time message
	 * is queued, so later resumes of the same instance do not show it again.
	 */
	public boolean firstRun;

	public AlertDialog alertDialog;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ajustes);
		QuranUtils.applyDefaultFont(getApplicationContext(), this.findViewById(android.R.id.content));

		showToday = true;

		// Evaluated once per activity instance, before any city is saved, because showCity later
		// writes a city id on every refresh.
		firstRun = (QuranUtils.getCityId(this) == AppConstants.NO_CITY);
	}

	public final void setupViews() {
		// Font size bar
		fontSizeBar = findViewById(R.id.seekBarFuente);
		// The bar runs from zero, so its range and progress are shifted by FONT_SIZE_MIN; with a
		// minimum of 12 and a stored size of 18 the progress is 6, and adding the minimum back
		// gives the text size.
		fontSizeBar.setMax(AppConstants.FONT_SIZE_MAX - AppConstants.FONT_SIZE_MIN);
		fontSizeBar.setProgress(QuranUtils.getFontSize(this) - AppConstants.FONT_SIZE_MIN);

		sampleText = findViewById(R.id.textoEjemploAjustes);
		sampleText.setTextSize((float) (fontSizeBar.getProgress() + AppConstants.FONT_SIZE_MIN));

		sampleTextArabic = findViewById(R.id.textoEjemploAjustes2);
		// The Arabic sample uses the same size plus ARABIC_FONT_SIZE_OFFSET, so both previews
		// follow the bar together.
		sampleTextArabic.setTextSize((float) (fontSizeBar.getProgress() + AppConstants.FONT_SIZE_MIN + AppConstants.ARABIC_FONT_SIZE_OFFSET));
		sampleTextArabic.setText(QuranUtils.splitArabicWords(getString(R.string.bismillah_arab)));

		QuranUtils.applyBanglaFont(this, sampleText);
		QuranUtils.applyArabicFont(this, sampleTextArabic);

		fontSizeBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// Sensitivity spinner
		sensitivitySpinner = findViewById(R.id.spinnerSensibilidad);
		ArrayList<String> list = new ArrayList<>();
		list.add(this.getString(R.string.sensibilidadalta));
		list.add(this.getString(R.string.sensibilidadmedia));
		list.add(this.getString(R.string.sensibilidadbaja));
		list.add(this.getString(R.string.sensibilidadapagada));
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sensitivitySpinner.setAdapter(dataAdapter);
		// The stored float is matched by exact equality against the four levels; a value matching
		// none leaves the spinner at its adapter default position.
		float sens = PreferencesHelper.getPreferences(this).getFloat(AppConstants.SENSITIVITY_KEY, AppConstants.SENSITIVITY_OFF);
		if (sens == AppConstants.SENSITIVITY_HIGH) {
			sensitivitySpinner.setSelection(0);
		} else if (sens == AppConstants.SENSITIVITY_MEDIUM) {
			sensitivitySpinner.setSelection(1);
		} else if (sens == AppConstants.SENSITIVITY_LOW) {
			sensitivitySpinner.setSelection(2);
		} else if (sens == AppConstants.SENSITIVITY_OFF) {
			sensitivitySpinner.setSelection(3);
		}
		sensitivitySpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 1));

		// Contrast spinner
		contrastSpinner = findViewById(R.id.spinnerContraste);

		ArrayList<String> list2 = new ArrayList<>();
		list2.add(this.getString(R.string.mododia));
		list2.add(this.getString(R.string.modonoche));
		list2.add(this.getString(R.string.modobn));
		final ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, list2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contrastSpinner.setAdapter(dataAdapter2);
		// The contrast spinner is reset to its first mode on every setup rather than read from
		// preferences.
		contrastSpinner.setSelection(0);
		contrastSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 2));

		// Fast scroll checkbox
		checkFastScroll = findViewById(R.id.checkBoxFastScroll);
		checkFastScroll.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.FAST_SCROLL_KEY, true));
		checkFastScroll.setOnClickListener(new ViewClickListener(this, 6));

		// Notification LED checkbox
		checkNotificationLed = findViewById(R.id.checkBoxNotificationLed);
		checkNotificationLed.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.NOTIFICATION_LED_KEY, true));
		checkNotificationLed.setOnClickListener(new ViewClickListener(this, 7));

		timeFajr = findViewById(R.id.horaFajr);
		timeSunrise = findViewById(R.id.horaSunrise);
		timeDhuhr = findViewById(R.id.horaDhuhr);
		timeAsr = findViewById(R.id.horaAsr);
		timeMaghrib = findViewById(R.id.horaMaghrib);
		timeIsha = findViewById(R.id.horaIsha);
		cityDateText = findViewById(R.id.textViewFechaHoraCiudadElegida);
		regionText = findViewById(R.id.textViewRegionCiudadElegida);
		coordinatesText = findViewById(R.id.textViewCoordenadasCiudadElegida);
		radioToday = findViewById(R.id.radioVerHoy);
		radioToday.setChecked(showToday);
		radioTomorrow = findViewById(R.id.radioVerManana);
		radioTomorrow.setChecked(!showToday);
		countrySpinner = findViewById(R.id.spinnerPais);

		QuranUtils.ensureDatabase(this);
		// Distinct list of countries in the cities table
		QuranDatabase dao = QuranUtils.database;
		ArrayList<String> paises = new ArrayList<>();
		String[] countryColumns = { "pais" };
		// The first argument asks SQLite for distinct rows, so each country appears once however
		// many cities it has.
		Cursor cursor = dao.db.query(true, "ciudades", countryColumns, null, null, null, null, null,
				null);
		// The cursor is walked from first to after-last; on an empty table moveToFirst fails,
		// isAfterLast is already true and the list stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			paises.add(new String(cursor.getString(0)));
			cursor.moveToNext();
		}
		cursor.close();

		final ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paises);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(dataAdapter3);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this, paises));

		// Select the stored country, or the first one if it is not found
		String storedCountry = QuranUtils.getCountry(this);
		// Stays at 0 when the stored country matches no entry, so the first country is selected as
		// a fallback; the comparison ignores case.
		int countryIndex = 0;
		for (int i = 0; i < countrySpinner.getCount(); i++) {
			if (countrySpinner.getItemAtPosition(i).toString().equalsIgnoreCase(storedCountry)) {
				countryIndex = i;
				break;
			}
		}
		countrySpinner.setSelection(countryIndex);

		citySpinner = findViewById(R.id.spinnerCiudad);
		// The city list is loaded for the stored country, not for the spinner selection, which can
		// differ when the stored country was not found.
		cityList = QuranUtils.getCities(this, QuranUtils.getCountry(this));
		final ArrayAdapter<CityRecord> dataAdapter5 = new ArrayAdapter<CityRecord>(this, android.R.layout.simple_spinner_item, cityList);

		dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(dataAdapter5);
		// Must come after the adapter is set, because refreshCity searches the spinner items for
		// the stored city id.
		refreshCity();
		citySpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 3));

		calcMethodSpinner = findViewById(R.id.spinnerMetCal);
		ArrayList<String> list3 = new ArrayList<>();
		list3.add(this.getString(R.string.calJarafi));
		list3.add(this.getString(R.string.calKarachi));
		list3.add(this.getString(R.string.calISNA));
		list3.add(this.getString(R.string.calMWL));
		list3.add(this.getString(R.string.calMakkah));
		list3.add(this.getString(R.string.calEgypt));
		list3.add(this.getString(R.string.calTehran));
		final ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list3);
		dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		calcMethodSpinner.setAdapter(dataAdapter6);
		int selectedCalcMethod = PreferencesHelper.getPreferences(this).getInt(AppConstants.CALC_METHOD_KEY, AppConstants.DEFAULT_CALC_METHOD);
		// Out-of-range stored values are ignored and the spinner keeps its default position; the
		// same guard is used for the juristic and high-latitude spinners below.
		if (selectedCalcMethod >= 0 && selectedCalcMethod <= AppConstants.LAST_CALC_METHOD) {
			calcMethodSpinner.setSelection(selectedCalcMethod);
		}
		calcMethodSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 4));

		juristicSpinner = findViewById(R.id.spinnerMetJur);
		ArrayList<String> list4 = new ArrayList<>();
		list4.add(this.getString(R.string.calShafii));
		list4.add(this.getString(R.string.calHanafi));
		final ArrayAdapter<String> dataAdapter7 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list4);
		dataAdapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		juristicSpinner.setAdapter(dataAdapter7);
		int selectedJuristic = PreferencesHelper.getPreferences(this).getInt(AppConstants.JURISTIC_KEY, 0);
		if (selectedJuristic >= 0 && selectedJuristic <= AppConstants.LAST_JURISTIC_METHOD) {
			juristicSpinner.setSelection(selectedJuristic);
		}
		juristicSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 5));

		highLatSpinner = findViewById(R.id.spinnerMetHighLat);
		ArrayList<String> list5 = new ArrayList<>();
		list5.add(this.getString(R.string.calMidnight));
		list5.add(this.getString(R.string.calOneseventh));
		list5.add(this.getString(R.string.calAngleBased));
		final ArrayAdapter<String> dataAdapter8 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list5);
		dataAdapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		highLatSpinner.setAdapter(dataAdapter8);
		int highLatSel = PreferencesHelper.getPreferences(this).getInt(AppConstants.HIGH_LAT_KEY, 0);
		if (highLatSel >= 0 && highLatSel <= AppConstants.LAST_HIGH_LAT_METHOD) {
			highLatSpinner.setSelection(highLatSel);
		}
		highLatSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, 0));

		checkFajr = findViewById(R.id.checkBoxFajr);
		checkFajr.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.FAJR_KEY, true));
		checkFajr.setOnClickListener(new ViewClickListener(this, 0));

		checkSunrise = findViewById(R.id.checkBoxSunrise);
		checkSunrise.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.SUNRISE_KEY, false));
		checkSunrise.setOnClickListener(new ViewClickListener(this, 1));

		checkDhuhr = findViewById(R.id.checkBoxDhuhr);
		checkDhuhr.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.DHUHR_KEY, true));
		checkDhuhr.setOnClickListener(new ViewClickListener(this, 2));

		checkAsr = findViewById(R.id.checkBoxAsr);
		checkAsr.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.ASR_KEY, true));
		checkAsr.setOnClickListener(new ViewClickListener(this, 3));

		checkMaghrib = findViewById(R.id.checkBoxMaghrib);
		checkMaghrib.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.MAGHRIB_KEY, true));
		checkMaghrib.setOnClickListener(new ViewClickListener(this, 4));

		checkIsha = findViewById(R.id.checkBoxIsha);
		checkIsha.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.ISHA_KEY, true));
		checkIsha.setOnClickListener(new ViewClickListener(this, 5));

		// Scroll to the section requested by the intent extras
		try {
			boolean notisPopup = false;
			boolean sensiPopup = false;

			if (getIntent().getExtras() != null) {
				notisPopup = getIntent().getExtras().getBoolean(AppConstants.EXTRA_OPEN_NOTIFICATIONS);
				sensiPopup = getIntent().getExtras().getBoolean(AppConstants.EXTRA_OPEN_SENSITIVITY);
			}

			// The first run takes the notification branch even without the extra, queuing the
			// first-time message and scrolling to the notification section.
			if (notisPopup || firstRun) {
				// Show popup notification
				if (firstRun) {
					String firstRunMessage = getString(R.string.notificationfirsttime);
					runOnUiThread(new TaskRunnable(5, this, firstRunMessage));
				}
				firstRun = false;
				// Scroll to position
				final ScrollView sc = findViewById(R.id.layoutMedioAjustes);
				final TextView tc = findViewById(R.id.textViewNotisCaps);

				// Posting to the ScrollView defers the scroll until after layout, when the target
				// view's position is known.
				sc.post(new TaskRunnable(sc, tc, 2, false));

			} else if (sensiPopup) {
				// Scroll to position
				final ScrollView sc = findViewById(R.id.layoutMedioAjustes);
				final LinearLayout lc = findViewById(R.id.linearLayoutSensibilidadSwipeAjustes);

				sc.post(new TaskRunnable(sc, lc, 3, false));
			}
		} catch (Exception e) {
		}

		// The extras are removed so that the next onResume, which runs setupViews again, does not
		// repeat the scroll.
		getIntent().removeExtra(AppConstants.EXTRA_OPEN_NOTIFICATIONS);
		getIntent().removeExtra(AppConstants.EXTRA_OPEN_SENSITIVITY);
	}

	/**
	 * Finds the spinner position whose CityRecord id equals the stored city id and shows that
	 * city; if none matches, position 0 is used. If anything throws, such as an empty list, it
	 * falls back to the first city when the list has one and otherwise does nothing.
	 */
	public final void refreshCity() {
		try {
			ArrayList<CityRecord> cl = cityList;
			Spinner sp = citySpinner;
			int cityId = QuranUtils.getCityId(this);
			// Falls back to the first city when the stored one is not in the list
			int index = 0;
			for (int i = 0; i < sp.getCount(); i++) {
				CityRecord city = (CityRecord) sp.getItemAtPosition(i);
				if (city.id == cityId) {
					index = i;
					break;
				}
			}
			showCity(cl.get(index));
		} catch (Exception e) {
			if (cityList != null && cityList.size() > 0) {
				showCity(cityList.get(0));
			}
		}
	}

	/**
	 * Saves the city id with commit, which writes synchronously before returning, selects the city
	 * in the spinner, and fills the date, region, coordinates and the six time fields for today or
	 * tomorrow depending on showToday. It ends by asking QuranUtils for the next prayer across
	 * both days and passing it to scheduleAlarms.
	 */
	public final void showCity(CityRecord city) {
		selectedCity = city;
		int cityId = city.id;
		SharedPreferences prefs = PreferencesHelper.getPreferences(this);
		prefs.edit().putInt(AppConstants.PREF_CITY_ID, cityId).commit();

		citySpinner.setSelection(cityList.indexOf(selectedCity));

		// Prepare times to display
		Locale currentLocale;
		// From Android N the configuration holds a list of locales and the first is the primary
		// one; older releases expose a single locale field.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			currentLocale = getResources().getConfiguration().getLocales().get(0);
		} else {
			currentLocale = getResources().getConfiguration().locale;
		}
		// Clock times use the app locale while the date strings use the device locale; all three
		// formats are set to the app time zone so they match the prayer calculation.
		DateFormat formatHoras = new SimpleDateFormat("HH:mm", QuranUtils.getAppLocale());
		DateFormat formatFechaHora = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
				currentLocale);
		DateFormat formatFecha = DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
		formatHoras.setTimeZone(QuranUtils.getTimeZone(this));
		formatFechaHora.setTimeZone(QuranUtils.getTimeZone(this));
		formatFecha.setTimeZone(QuranUtils.getTimeZone(this));
		now = new Date();

		// Replaces the calendar set in onResume or onRadioButtonClicked with one in the app time
		// zone, anchored to the same instant.
		calendar = Calendar.getInstance(QuranUtils.getTimeZone(this));
		calendar.setTime(now);

		Date ahora = calendar.getTime();
		String comprobarDST = null;
		// Adds a " (DST)" suffix to the date line when daylight saving is in effect at this
		// instant in the app time zone.
		if (QuranUtils.getTimeZone(this).inDaylightTime(ahora)) {
			comprobarDST = " (DST)";
		} else {
			comprobarDST = "";
		}

		ArrayList<PrayerTime> listaPt = QuranUtils.getPrayerTimes(this, calendar);

		cityDateText.setText(formatFechaHora.format(now) + comprobarDST);
		regionText.setText(selectedCity.region);
		coordinatesText.setText(selectedCity.latitude + ", " + selectedCity.longitude);

		// A copy of today's calendar moved forward one day, used for tomorrow's times and the
		// radio button label.
		Calendar calTomorrow = Calendar.getInstance(QuranUtils.getTimeZone(this));
		calTomorrow.setTime(calendar.getTime());
		calTomorrow.add(Calendar.DATE, 1);

		ArrayList<PrayerTime> listaPtMan = QuranUtils.getPrayerTimes(this, calTomorrow);

		radioToday.setText(formatFecha.format(calendar.getTime()));
		radioTomorrow.setText(formatFecha.format(calTomorrow.getTime()));

		int proximoTiempo = Integer.MAX_VALUE;

		// Find the index of the next prayer time today (index 4 is skipped)

		int[] listaMinutos = null;

		if (listaPt.size() < 1) {
			listaMinutos = null;
		} else {
			listaMinutos = new int[listaPt.size()];
			int tLista = 0;
			for (PrayerTime p : listaPt) {
				// Whole minutes from now until each prayer time; past times give negative values,
				// for example a time 90 minutes ago gives -90.
				listaMinutos[tLista] = (int) ((p.time.getTimeInMillis() - calendar.getTimeInMillis()) / 60000L);
				tLista++;
			}
		}

		// Picks the smallest non-negative gap, skipping index 4, which is never displayed. With
		// gaps of -400, -330, -40, 150, 170, 300 and 390 for indices 0 to 6, index 3 wins with
		// 150, so Asr gets the countdown.
		if (listaMinutos != null && listaMinutos.length >= 1) {
			int timeGap = Integer.MAX_VALUE;
			int nt = 0;
			int posicionTiempoSel = Integer.MAX_VALUE;
			for (int tmpTiempo : listaMinutos) {
				if (tmpTiempo < timeGap && tmpTiempo >= 0 &&
						nt != 4) {
					timeGap = tmpTiempo;
					posicionTiempoSel = nt;
				}
				
				nt++;
			}
			// Stays Integer.MAX_VALUE when every shown time has passed, which sends the display
			// into the branch after Isha.
			proximoTiempo = posicionTiempoSel;
		}

		String ramadanLabel = "";
		int calcMethod = PreferencesHelper.getPreferences(this).getInt(AppConstants.CALC_METHOD_KEY,
				AppConstants.DEFAULT_CALC_METHOD);
		// The Ramadan method is marked by appending a label to the Isha time in both the today and
		// tomorrow views.
		if (calcMethod == AppConstants.CALC_METHOD_RAMADAN) {
			ramadanLabel = " (" + getString(R.string.isharamadan) + ")";
		}

		// The fields map to list indices 0, 1, 2, 3, 5 and 6, so the prayer list must hold at
		// least seven entries.
		if (showToday) {
			if (proximoTiempo == 0) {
				timeFajr.setText(formatHoras.format(listaPt.get(0).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[0], this, 0));
			} else {
				timeFajr.setText(formatHoras.format(listaPt.get(0).time.getTime()));
			}

			if (proximoTiempo == 1) {
				timeSunrise.setText(formatHoras.format(listaPt.get(1).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[1], this, 0));
			} else {
				timeSunrise.setText(formatHoras.format(listaPt.get(1).time.getTime()));
			}

			if (proximoTiempo == 2) {
				timeDhuhr.setText(formatHoras.format(listaPt.get(2).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[2], this, 0));
			} else {
				timeDhuhr.setText(formatHoras.format(listaPt.get(2).time.getTime()));
			}

			if (proximoTiempo == 3) {
				timeAsr.setText(formatHoras.format(listaPt.get(3).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[3], this, 0));
			} else {
				timeAsr.setText(formatHoras.format(listaPt.get(3).time.getTime()));
			}

			if (proximoTiempo == 5) {
				timeMaghrib.setText(formatHoras.format(listaPt.get(5).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[5], this, 0));
			} else {
				timeMaghrib.setText(formatHoras.format(listaPt.get(5).time.getTime()));
			}
			
			if (proximoTiempo == 6) {
				timeIsha.setText(formatHoras.format(listaPt.get(6).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(listaMinutos[6], this, 0) + ramadanLabel);
			} else {
				timeIsha.setText(formatHoras.format(listaPt.get(6).time.getTime()) + ramadanLabel);
			}

			// When no remaining time was found, the Isha field shows the minutes elapsed since
			// Isha instead, in the TIME_REMAINING_STYLE format.
			if (proximoTiempo > 6) {
				// Time elapsed since Isha
				int timeRemainingTmp = (int) ((calendar.getTimeInMillis() - listaPt.get(6).time.getTimeInMillis())
						/ 60000L);

				timeIsha.setText(formatHoras.format(listaPt.get(6).time.getTime()) + " "
						+ QuranUtils.formatTimeRemaining(timeRemainingTmp, this, AppConstants.TIME_REMAINING_STYLE) + ramadanLabel);
			}

		} else {// Show tomorrow
			// In the tomorrow view only Fajr carries a countdown, measured from now to tomorrow's
			// Fajr, so it normally spans the night.
			int timeRemainingTmp = (int) ((listaPtMan.get(0).time.getTimeInMillis() - calendar.getTimeInMillis())
					/ 60000L);

			timeFajr.setText(formatHoras.format(listaPtMan.get(0).time.getTime()) + " "
					+ QuranUtils.formatTimeRemaining(timeRemainingTmp, this, 0));
			timeSunrise.setText(formatHoras.format(listaPtMan.get(1).time.getTime()));
			timeDhuhr.setText(formatHoras.format(listaPtMan.get(2).time.getTime()));
			timeAsr.setText(formatHoras.format(listaPtMan.get(3).time.getTime()));
			timeMaghrib.setText(formatHoras.format(listaPtMan.get(5).time.getTime()));
			timeIsha.setText(formatHoras.format(listaPtMan.get(6).time.getTime()) + ramadanLabel);

		}

		// Next prayer time call
		ArrayList<PrayerTime> tiemposCombinadosSiguiente = new ArrayList<PrayerTime>();
		// Today's times come first and tomorrow's follow, so the combined list stays in time order
		// across midnight.
		tiemposCombinadosSiguiente.addAll(listaPt);
		tiemposCombinadosSiguiente.addAll(listaPtMan);

		final ArrayList<PrayerTime> nextPrayers = new ArrayList<PrayerTime>();

		// Adapt list to show next prayer time
		PrayerTime nextPrayer = QuranUtils.getNextPrayer(tiemposCombinadosSiguiente, calendar, this);

		// scheduleAlarms receives an empty list when getNextPrayer returns null.
		if (nextPrayer != null) {
			nextPrayers.add(nextPrayer);
		}

		QuranUtils.scheduleAlarms(nextPrayers, calendar, this);
	}

	/**
	 * Resets the clock, rebuilds every widget, which also refreshes and reschedules the city
	 * times, and clears all notifications; a failure getting the notification service is ignored.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		now = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(now);

		setupViews();

		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {

		}

	}

	/**
	 * Its signature fits an XML onClick handler; only the two date radio buttons act, setting
	 * showToday and redrawing the times from a fresh clock.
	 */
	public void onRadioButtonClicked(final View view) {

		if (view.getId() == R.id.radioVerHoy || view.getId() == R.id.radioVerManana) {
			// Show today or tomorrow depending on the clicked button
			showToday = view.getId() == R.id.radioVerHoy;
			now = new Date();
			calendar = Calendar.getInstance();
			calendar.setTime(now);
			refreshCity();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * Searches the cities table in a square around the coordinate that grows one step at a time,
	 * trims and sorts the hits by distance, stores them in the activity's foundCities, and shows
	 * either an error message or a dialog listing names and distances.
	 */
	public static void showNearbyCities(final AjustesActivity activity, final double lat, final double lng) {
		double locSearchStep = AppConstants.CITY_SEARCH_STEP;
		int locRadiusTmp = 1;
		
		int locMinAmounts = AppConstants.MIN_NEARBY_CITIES;
		
		QuranUtils.ensureDatabase(activity);
		ArrayList<CityRecord> locatedCities = new ArrayList<>();
		
		// Widen the search box step by step until enough cities are found
		do {
			QuranDatabase dao = QuranUtils.database;
			// The box half-width grows linearly: step 1 uses one CITY_SEARCH_STEP, step 2 twice
			// that, and so on, in the same units as the stored latitude and longitude.
			double radius = locRadiusTmp * locSearchStep;
			locatedCities = new ArrayList<>();
			String where = "((latitud BETWEEN " + lat + "- " + radius + " AND " + lat + "+ " + radius
					+ ") AND (longitud BETWEEN " + lng + "- " + radius + " AND " + lng + "+ " + radius + "))";
			// Each pass starts a fresh list and reads at most CITY_QUERY_LIMIT rows.
			Cursor cursor = dao.db.query("ciudades", dao.cityColumns, where, null, null,
					null, null, Integer.valueOf(AppConstants.CITY_QUERY_LIMIT).toString());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				locatedCities.add(QuranDatabase.cursorToCity(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			
			locRadiusTmp = locRadiusTmp + 1;
		} 
		while (locatedCities.size() < locMinAmounts && locRadiusTmp <= AppConstants.MAX_SEARCH_STEPS);
		
		// Reduce list by distance
		if (locatedCities.size() > locMinAmounts) {
			// Each pass finds the city farthest from the coordinate and removes it by index, until
			// exactly MIN_NEARBY_CITIES remain.
			do {
				int nearest = Integer.MIN_VALUE;
				double badDistance = Double.MIN_VALUE;
				int ld = 0;
	
				for (CityRecord tmpCr : locatedCities) {
					double distTmp = QuranUtils.distanceKm(tmpCr.latitude, tmpCr.longitude, lat, lng);
					if (distTmp > badDistance) {
						badDistance = distTmp;
						nearest = ld;
					}
					ld++;
				}
				locatedCities.remove(nearest);
			} while (locatedCities.size() > locMinAmounts);
		}

		// Reorder by distance from nearest to farthest
		
		// Gets the list of distances
		double[] dist = null;
		try {
			dist = new double[locatedCities.size()];
			int dc = 0;
			for (final CityRecord tmpCr : locatedCities) {
				dist[dc] = QuranUtils.distanceKm(tmpCr.latitude, tmpCr.longitude, lat, lng);
				dc++;
			}
		} catch (Exception e) {
			dist = null;
		}

		if (dist != null) {
			// The distances are sorted, and each city is then placed in the slot of its own
			// distance in that sorted array.
			Arrays.sort(dist);

			// Create new ordered list of city records corresponding to it
			CityRecord[] ordenado = new CityRecord[locatedCities.size()];
			for (CityRecord cit : locatedCities) {
				double tmpDist = QuranUtils.distanceKm(cit.latitude, cit.longitude, lat, lng);
				// For ties binarySearch can land on any equal entry, so it walks back to the first
				// equal value and then forward to the first free slot; with sorted distances 2.0,
				// 5.0, 5.0 the two cities at 5.0 fill slots 1 and 2.
				int pos = Arrays.binarySearch(dist, tmpDist);
				// cities at the same distance take the following free slots
				while (pos > 0 && dist[pos - 1] == tmpDist) pos--;
				while (ordenado[pos] != null) pos++;
				ordenado[pos] = cit;
			}
			// Update the list itself
			locatedCities = new ArrayList<>(Arrays.asList(ordenado));
		}

		// Store new location list
		activity.foundCities = locatedCities;

		// An empty result queues the location error message on the UI thread instead of opening
		// the dialog.
		if (activity.foundCities.size() == 0) {
			// Show error message
			String text = activity.getString(R.string.errorlocation);
			activity.runOnUiThread(new TaskRunnable(5, activity, text));

		} else {
			final String[] citiesNamesTmp = new String[activity.foundCities.size()];
			final String[] distancesTmpKm = new String[activity.foundCities.size()];

			DecimalFormat dfTmp = (DecimalFormat) NumberFormat.getNumberInstance(QuranUtils.getAppLocale());
			// Formats with at most two decimals, so 12.3456 becomes 12.35 and 3.0 becomes 3.
			dfTmp.applyPattern("###.##");

			// City names and distances in kilometres and miles
			int c = 0;

			for (CityRecord tmpCr : activity.foundCities) {
				double distTmp = QuranUtils.distanceKm(tmpCr.latitude, tmpCr.longitude, lat, lng);
				citiesNamesTmp[c] = tmpCr.name;

				// Miles are the kilometre distance divided by 1.609344, the exact kilometres per
				// international mile.
				distancesTmpKm[c] = dfTmp.format(distTmp) + "km / " + dfTmp.format(distTmp / 1.609344) + "mi";

				c++;
			}

			// Show AlertDialog with the list
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View view = activity.getLayoutInflater().inflate(R.layout.listaseleccionarciudad, null);
			builder.setView(view);
			builder.setTitle(activity.getString(R.string.choosecity));
			ListView lv = view.findViewById(R.id.listViewCiudades);

			// Each row map feeds SimpleAdapter, which binds only the city name and distance keys
			// to the row's two text views.
			ArrayList<HashMap<String, String>> auxList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < citiesNamesTmp.length; i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("textoCiudad", citiesNamesTmp[i]);
				hm.put("ign", "");
				hm.put("textoDistancia", distancesTmpKm[i]);
				auxList.add(hm);
			}

			String[] from = { "textoCiudad", "textoDistancia" };
			int[] to = { R.id.textoCiudad, R.id.textoDistancia };
			lv.setAdapter(new SimpleAdapter(activity.getBaseContext(), auxList, R.layout.elementolistaciudades, from,
					to));
			// Row positions match foundCities, so the click handler can index that list; the
			// dialog is kept in cityDialog as well as shown.
			lv.setOnItemClickListener(new ItemClickHandler(activity, 1));
			activity.cityDialog = builder.create();
			activity.cityDialog.show();
		}

		return;
	}

 	/**
 	 * Asks for confirmation with the privacy text before anything else happens; the positive
 	 * button hands over to DialogPositiveListener with code 0.
 	 */
 	public void funcionAutoLocation(View view) {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle(this.getString(R.string.confirmacion));
		String prompt = this.getString(R.string.privacypolicycomplete);
		builder2.setMessage(prompt);
		String ok = this.getString(R.string.ok);
		builder2.setPositiveButton(ok, new DialogPositiveListener(this, 0));
		String cancelar = this.getString(R.string.cancelar);
		builder2.setNegativeButton(cancelar, new CancelClickListener(1));
		builder2.show();
	}

	public void funcionIrAHome(View view) {
		final Intent coran_activity = new Intent(view.getContext(), CoranActivity.class);
		// CLEAR_TOP brings an existing CoranActivity forward and closes the activities above it
		// instead of stacking a new copy.
		coran_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(coran_activity);
	}

	/**
	 * Puts the contrast spinner back on its first mode before building the dialog, and returns the
	 * dialog unshown for the caller to show.
	 */
	public static AlertDialog buildContrastLimitDialog(final AjustesActivity activity) {
		activity.contrastSpinner.setSelection(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.limitacion));
		builder.setMessage(activity.getString(R.string.limitacioncontraste));
		builder.setPositiveButton(activity.getString(R.string.comprar), new DialogPositiveListener(activity, 1));
		builder.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(2));
		return builder.create();
	}

}
