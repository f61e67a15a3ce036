package com.dalbevex.android.quranbangla;

import callbacks.NumberedCallback;

import background.ActivityTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import app.quran.ui.MenuButtonListener;
import app.quran.ui.AdLoadCallback;
import app.quran.ui.CancelClickListener;
import ui.InitializationCallback;
import app.quran.ui.CoranDialogListener;
import ui.RetryClickListener;

import monitor.FutureWatcher;

import app.tasks.TaskRunnable;

import quran.text.Chapter;
import quran.text.CityRecord;
import quran.text.Juz;
import quran.text.PrayerTime;
import quran.text.QuranLoader;
import quran.text.Theme;

import app.quran.util.AppConstants;
import util.BackgroundExecutor;
import app.quran.util.QuranUtils;

import database.DatabaseHelper;
import database.QuranDatabase;

import prefs.PreferencesHelper;

import listeners.ConsentSuccessListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class CoranActivity extends Activity {
	public static final int NONE = 0;

	public boolean openPrayerScreen, openSettingsScreen;
	public ConsentInformation consentInformation;
	public AlertDialog consentDialog;
	public int pendingScreen;

	public MyApplication app;
	public View loadingOverlay;
	public TextView statusText;
	public TextView errorText;
	public TextView retryButton;
	public ProgressBar progressBar;
	public InterstitialAd interstitialAd;
	public boolean needsDataLoad = false;

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_biblia_en_espanol);

		app = (MyApplication) getApplication();

		// Loading overlay elements
		loadingOverlay = findViewById(R.id.bdLoadingOverlay);
		progressBar = (ProgressBar) findViewById(R.id.bdProgressBar);
		statusText = (TextView) findViewById(R.id.bdStatusText);
		errorText = (TextView) findViewById(R.id.bdErrorText);
		retryButton = (TextView) findViewById(R.id.bdRetryButton);
		retryButton.setOnClickListener(new RetryClickListener(this, 0));

		// Consentimiento RGPD
		requestConsent();

		// Verificamos si toca lanzar la tarea de publicidad
		Calendar calendar = Calendar.getInstance();		
		// The ad task is started only when canShowAd allows it for the current time. onRestart
		// repeats the same check.
		if(QuranUtils.canShowAd(getApplicationContext(), calendar.getTimeInMillis())){
			// Lanzamos la tarea en el executor principal
			final BackgroundExecutor backgroundExecutor = ((MyApplication) getApplication()).primaryTask;
			NumberedCallback callback = new NumberedCallback(14);
			backgroundExecutor.executor.execute(new TaskRunnable(20, backgroundExecutor, callback));
		}		
		
		//
		// Preparamos todo
		//
		prepareData();

		//
		// MENÚ DE PUNTOS
		//
		// Generamos una lista de HashMap
		// En cada elemento de la lista metemos el tándem clave-valor de cada uno de los textos.
		// Lo mismo hacemos con los iconos, clave-valor.
		String[] textos = {this.getString(R.string.menuInformacion), this.getString(R.string.settings),this.getString(R.string.menuComprarPro),this.getString(R.string.privacy)};
		// This list must have the same length and order as textos. Each icon is stored as its
		// resource ID in text form.
		int[] iconos = {R.drawable.infoemergente,R.drawable.ajustesemergente,R.drawable.emergentepro,R.drawable.privemergente};
		
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < textos.length; ++i) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", textos[i]);
			// The "ign" key is not listed in from, so the menu never shows it.
			map.put("ign", "");	
			map.put("icono1", Integer.toString(iconos[i]));	
			items.add(map);
		}
		
		// Generamos otra array con las columnas que queremos mostrar, usando un identificador, de la lista de arriba
		String[] from = new String[] {"icono1","texto1"};
		// Generamos un array con los ID de las vistas que van a mostrar cada columna, son correlativas con las de arriba
		int[] to = new int[] { R.id.icono1, R.id.texto1 };	
		// Guardamos una referencia al botón en una variable
		final ImageButton puntos = (ImageButton) findViewById(R.id.botonPuntosInicio); 
		// Asociamos el listener del menú al botón
		puntos.setOnClickListener(new MenuButtonListener(this, items, from, to, puntos, 3));

		// Aplicamos la fuente al layout principal de la actividad
		QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));		

		//
		// Preparamos todo lo demás
		//      	
		pendingScreen = AppConstants.SCREEN_NONE;
		openPrayerScreen = false;
		openSettingsScreen = false;

		// Si tocamos la notificación de los rezos, nos abre la pantalla de continuar
		try{        	
			String openRezo = getIntent().getExtras().getString(AppConstants.EXTRA_PRAYER);
			// A missing extras bundle or a missing prayer name throws here. The catch below then
			// leaves the flag false.
			openPrayerScreen = openRezo.equalsIgnoreCase(AppConstants.FAJR)||openRezo.equalsIgnoreCase(AppConstants.SUNRISE)||openRezo.equalsIgnoreCase(AppConstants.DHUHR)||openRezo.equalsIgnoreCase(AppConstants.ASR)||openRezo.equalsIgnoreCase(AppConstants.MAGHRIB)||openRezo.equalsIgnoreCase(AppConstants.ISHA);
		}
		catch(Exception e){
			openPrayerScreen = false;
		}

		// Si tocamos el enlace de la notificación, nos abre la pantalla de ajustes
		try{        	
			int openSettings = getIntent().getExtras().getInt(AppConstants.EXTRA_OPEN_SETTINGS);
			if(openSettings == AppConstants.OPEN_SETTINGS){
				openSettingsScreen = true;
			}
		}
		catch(Exception e){
			openSettingsScreen = false;
		}		

		// The prayer notification takes precedence over the settings link. Both are ignored while
		// a data load is pending.
		if(openPrayerScreen && !needsDataLoad){
			openLastReading();
		}
		else if(openSettingsScreen && !needsDataLoad){
			Intent intent = new Intent(CoranActivity.this, AjustesActivity.class); 
			Bundle bundle = new Bundle();
			bundle.putBoolean(AppConstants.EXTRA_FROM_NOTIFICATION, true);
			intent.putExtras(bundle);	        		
			startActivity(intent); 		
		}
	}

	/**
	 * Opens the last reading screen based on what was last saved
	 */
	public final void openLastReading() {
		Bundle bundle;
		String lastRead = PreferencesHelper.getPreferences(CoranActivity.this).getString(AppConstants.LAST_READ, "");
		// The stored value is a type, an ID and a verse, joined by the separator. An empty value
		// splits into a single part and takes the else branch.
		String[] parts = lastRead.split(AppConstants.LAST_READ_SEPARATOR);
		if(parts.length == AppConstants.LAST_READ_PARTS){
			bundle = new Bundle();
			switch(Integer.parseInt(parts[0])){
			case AppConstants.LAST_READ_CHAPTER:
				QuranLoader.prepareDatabase(CoranActivity.this);
				Chapter chapter = QuranLoader.getChapter(CoranActivity.this, parts[1]);
				if(chapter == null){
					try{
						findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
					}
					catch(Exception e){}
					// An entry that no longer resolves is deleted, so the next attempt shows the
					// "not read" message instead of failing again.
					PreferencesHelper.getPreferences(getApplicationContext()).edit().remove(AppConstants.LAST_READ).commit();
				}
				else{
					bundle.putInt(AppConstants.EXTRA_NUMBER, chapter.number);
					bundle.putInt(AppConstants.EXTRA_VERSE, Integer.parseInt(parts[2]));
					bundle.putString(AppConstants.EXTRA_TITLE, chapter.name);
					bundle.putString(AppConstants.EXTRA_SUBTITLE, chapter.subtitle);
					Intent intent = new Intent(this, VersiculosCapituloActivity.class  ); 
					intent.putExtras(bundle);
					startActivity(intent); 
				}
				break;
			case AppConstants.LAST_READ_JUZ:
				ArrayList<Juz> juzes = QuranLoader.getJuzList();
				if(juzes.size() != AppConstants.JUZ_COUNT){
					try{
						findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
					}
					catch(Exception e){}
					PreferencesHelper.getPreferences(getApplicationContext()).edit().remove(AppConstants.LAST_READ).commit();
				}
				else{
					// The stored juz number starts at 1, while the list index starts at 0.
					Juz current = juzes.get(Integer.parseInt(parts[1])-1);
					bundle.putInt(AppConstants.EXTRA_NUMBER, current.number);
					bundle.putInt(AppConstants.EXTRA_VERSE, Integer.parseInt(parts[2]));
					bundle.putString(AppConstants.EXTRA_TITLE, QuranUtils.toBengaliDigits(current.number) + ": " + current.name);
					bundle.putString(AppConstants.EXTRA_JUZ_DESCRIPTION, current.explanation);
					Intent intent = new Intent(this, VersiculosJuzActivity.class  ); 
					intent.putExtras(bundle);
					startActivity(intent); 
				}					
				break;
			case AppConstants.LAST_READ_TOPIC:
				QuranLoader.prepareDatabase(CoranActivity.this);
				int temaId = Integer.parseInt(parts[1]);
				// If the loader has no database, it borrows the shared QuranUtils one, so both
				// refer to the same object afterwards.
				if(QuranLoader.database == null){
					QuranUtils.ensureDatabase(this);
					QuranLoader.database = QuranUtils.database;
				}
				QuranDatabase temasDatabase = QuranLoader.database;
				Cursor cursor = temasDatabase.db.query("temas", temasDatabase.topicColumns, "(_id = " + temaId + ")", null, null, null, null);
				cursor.moveToFirst();
				Theme tema;
				if(!cursor.isAfterLast()){
					tema = QuranDatabase.topicFromCursor(cursor);
				}
				else{
					tema = null;
				}
				cursor.close();
				if(tema == null){
					try{
						findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
					}
					catch(Exception e){}
					PreferencesHelper.getPreferences(getApplicationContext()).edit().remove(AppConstants.LAST_READ).commit();
				}
				else{
					bundle.putString(AppConstants.EXTRA_THEME_NAME, tema.name);
					bundle.putInt(AppConstants.EXTRA_VERSE, Integer.parseInt(parts[2]));
					Intent intent = new Intent(this, VersiculosTemaActivity.class); 
					intent.putExtras(bundle);
					startActivity(intent); 	
				}
				break;
			}
		}
		else{
			// When the screen was opened from a prayer notification, having no saved reading stays
			// silent instead of showing a message.
			if(!openPrayerScreen){
				try{
					findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
				}
				catch(Exception e){}
				showMessage(getString(R.string.noleido));
			}
		}
	}	

	public void funcionSettingsFooter(View v){
		Intent intent = new Intent(CoranActivity.this, AjustesActivity.class); 
		Bundle bundle = new Bundle();

		bundle.putBoolean(AppConstants.EXTRA_FROM_FOOTER, true);
		intent.putExtras(bundle);
		startActivity(intent); 		
	}

	public void funcionContinuar(View v){
		if(!showConsentIfNeeded()){
			pendingScreen = AppConstants.SCREEN_CONTINUE;
			showAdThenOpen();
		}
	}

	public void funcionCapitulos(View v){
		if(!showConsentIfNeeded()){
			pendingScreen = AppConstants.SCREEN_CHAPTERS;
			showAdThenOpen();
		}
	}	

	public void funcionAjiza(View v) {
		if(!showConsentIfNeeded()){
			pendingScreen = AppConstants.SCREEN_AJIZA;
			showAdThenOpen();
		}
	}

	public void funcionFavoritos(View v) {
		if(!showConsentIfNeeded()){
			pendingScreen = AppConstants.SCREEN_FAVORITES;
			showAdThenOpen();
		}
	}

	public void funcionTemas(View v) {
		if(!showConsentIfNeeded()){
			pendingScreen = AppConstants.SCREEN_THEMES;
			showAdThenOpen();
		}
	}

	/**
	 * The audio and notes screens open directly, without an interstitial ad.
	 */
	public void funcionAudioManager(View v){
		if(!showConsentIfNeeded()){
			Intent intent = new Intent(CoranActivity.this, AudioManagerActivity.class); 
			startActivity(intent);    	
		}
	}	

	/**
	 * Unlike the other buttons, rating the app is not gated by the consent prompt.
	 */
	public void funcionValorar(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.googleplay));
		builder.setMessage(new SpannableString(this.getApplicationContext().getString(R.string.vaaser)));
		builder.setPositiveButton(this.getString(R.string.continuar), new CoranDialogListener(this, 1) );
		builder.setNegativeButton(this.getString(R.string.cancelar), new CancelClickListener(9));
		builder.create().show();
	}

	public void funcionNotas(View v){
		if(!showConsentIfNeeded()){
			Intent intent = new Intent(CoranActivity.this, NotasActivity.class); 
			startActivity(intent);  		
		}
	}
	
	public final void loadInterstitialAd() {
		
		// No ad is loaded in ad-free countries or outside primary mode, and none without Play
		// Services.
		if(QuranUtils.isAdFreeCountry(getApplicationContext()) || !QuranUtils.isPrimaryMode(getApplicationContext())){
			return;
		}
		
		AdRequest adRequest = new AdRequest.Builder().build();
		if(QuranUtils.isPlayServicesAvailable(this)){
			// Trigger an ad load
			InterstitialAd.load(CoranActivity.this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest,
					new AdLoadCallback(this, 2));
		}
	}

public final boolean showConsentIfNeeded() {
    // This returns true only when the consent dialog was actually shown. Callers then skip opening
    // their screen, and otherwise carry on as normal.
    if (PreferencesHelper.getPreferences(this).getInt("IABTCF_gdprApplies", 0) != 1) {
        return false;
    }

    SharedPreferences prefs = PreferencesHelper.getPreferences(this);
    String consentStr = prefs.getString("IABTCF_PurposeConsents", "");
    String vendorsStr = prefs.getString("IABTCF_VendorConsents", "");
    String vendorsLIStr = prefs.getString("IABTCF_VendorLegitimateInterests", "");
    String purposesLIStr = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

    // This is the vendor ID checked in the stored TCF vendor bit strings, both for consent and for
    // legitimate interest.
    int vendorId = 755;
    boolean vendorConsent = QuranUtils.isBitSet(vendorId, vendorsStr);
    boolean vendorLI = QuranUtils.isBitSet(vendorId, vendorsLIStr);

    List<Integer> purposes = Arrays.asList(1);
    List<Integer> purposesLITransparency = Arrays.asList(2, 7, 9, 10);

    // Consentimiento del vendor y de todos los propósitos
    boolean allPurposesConsent = vendorConsent;
    for (int purposeId : purposes) {
        if (!QuranUtils.isBitSet(purposeId, consentStr)) {
            allPurposesConsent = false;
            break;
        }
    }

    // Basta con que uno de los propósitos tenga consentimiento o interés legítimo
    boolean anyPurposeLegit = false;
    if (allPurposesConsent) {
        for (int purposeId : purposesLITransparency) {
            // One of purposes 2, 7, 9 or 10 is enough. It counts if it has legitimate interest
            // together with vendor legitimate interest, or consent together with vendor consent.
            if ((QuranUtils.isBitSet(purposeId, purposesLIStr) && vendorLI)
                    || (QuranUtils.isBitSet(purposeId, consentStr) && vendorConsent)) {
                anyPurposeLegit = true;
                break;
            }
        }
    }

    if (anyPurposeLegit) {
        return false;
    }

    long nextAllowed = Calendar.getInstance().getTimeInMillis();
    boolean showNow = false;
    prefs = PreferencesHelper.getPreferences(this);
    long lastAsked = prefs.getLong(AppConstants.CONSENT_LAST_ASKED, 0);

    // On the first call the time is only recorded and no dialog is shown. The first prompt can
    // come only after a full interval has passed.
    if (lastAsked == 0) {
        PreferencesHelper.getPreferences(this).edit().putLong(AppConstants.CONSENT_LAST_ASKED, nextAllowed).commit();
    } else {
        // The interval is stored as an int and added to a millisecond timestamp. So it is in
        // milliseconds, and the prompt repeats only when strictly more than that has elapsed.
        if (nextAllowed > lastAsked + PreferencesHelper.getPreferences(this).getInt(AppConstants.CONSENT_INTERVAL,
                AppConstants.DEFAULT_CONSENT_INTERVAL)) {
            // The timestamp is written before the dialog is shown. If the activity is finishing,
            // the prompt is skipped but the interval still restarts.
            PreferencesHelper.getPreferences(this).edit().putLong(AppConstants.CONSENT_LAST_ASKED, nextAllowed).commit();
            showNow = true;
        }
    }

    if (!showNow) {
        return false;
    }

    // Close any dialog that is still showing
    if (consentDialog != null && consentDialog.isShowing()) {
        consentDialog.dismiss();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(CoranActivity.this);
    builder.setTitle(getString(R.string.tituloPeticion));
    SpannableString s = new SpannableString(
            QuranUtils.fromHtml(getApplicationContext().getString(R.string.peticion)));
    builder.setMessage(s);
    builder.setIcon(R.drawable.biblia);
    builder.setPositiveButton(getString(R.string.si), new CoranDialogListener(CoranActivity.this, 0));
    builder.setNegativeButton(getString(R.string.no), new CancelClickListener(8));

    // Create the Dialog here
    consentDialog = builder.create();
    consentDialog.setCanceledOnTouchOutside(false);

    if (!isFinishing()) {
        consentDialog.show();
    } else {
        return false;
    }

    return true;
}

	@Override
	public final void onStart() {
		super.onStart();

		TextView rezo = (TextView) findViewById(R.id.principalSiguienteRezo);
		SimpleDateFormat simpleHoraFormat = new SimpleDateFormat("HH:mm", QuranUtils.getAppLocale());
		SimpleDateFormat simpleDiaFormat  = new SimpleDateFormat("EEEE", QuranUtils.getAppLocale());

		// Guardamos una referencia a estos objetos para cambiar el color de fondo
		View semaforoNotis = findViewById (R.id.semaforoNotis);

		CityRecord ciudad = null;
		try{
			if(QuranUtils.getCityId(this) != AppConstants.NO_CITY){
				QuranUtils.ensureDatabase(CoranActivity.this);
				ciudad = QuranUtils.database.findCity(QuranUtils.getCityId(this));				
			}
		}
		catch(Exception e){}

		if(QuranUtils.getCityId(CoranActivity.this) != AppConstants.NO_CITY && ciudad != null){

			// Indicamos la zona horaria en la que estamos para que los calculos de la hora sean correctos
			simpleHoraFormat.setTimeZone(QuranUtils.getTimeZone(CoranActivity.this));
			simpleDiaFormat.setTimeZone(QuranUtils.getTimeZone(CoranActivity.this));

			// Creamos una fecha, que por defecto es de ahora mismo...
			Date currentTime = new Date();
			// Creamos un calendario, le indicamos la zona horaria y le apuntamos la fecha de ahora mismo
			Calendar calendar = Calendar.getInstance(QuranUtils.getTimeZone(getApplicationContext()));
			calendar.setTime(currentTime);		
			// Generamos las array con todas las horas de este día
			ArrayList<PrayerTime> todayTimes = QuranUtils.getPrayerTimes(getApplicationContext(), calendar);
			// Ponemos fecha de mañana y hacemos lo mismo
			Calendar calendar2 = Calendar.getInstance(QuranUtils.getTimeZone(CoranActivity.this));
			calendar2.setTime(calendar.getTime());
			calendar2.add(Calendar.DAY_OF_MONTH, 1);
			ArrayList<PrayerTime> tommorowTimes  = QuranUtils.getPrayerTimes(CoranActivity.this, calendar2);
			// Generamos una arraylist para juntar las de hoy y mañana
			ArrayList<PrayerTime> times = new ArrayList<PrayerTime>();
			times.addAll(todayTimes);
			times.addAll(tommorowTimes);
			// Sacamos la siguiente hora de rezo
			ArrayList<PrayerTime> nextTime = new ArrayList<PrayerTime>();
			PrayerTime nextPrayerTime = QuranUtils.getNextPrayer(times, calendar, CoranActivity.this);    
			if(nextPrayerTime != null){
				nextTime.add(nextPrayerTime);
			}

			// Programamos las alarmas si fuera necesario
			QuranUtils.scheduleAlarms(nextTime, calendar, CoranActivity.this);

			// Vamos a pedir los permisos para notificaciones si estamos en versiones Tiramisu y hay que pedirlos
			boolean needsToRequestPermissionNotis = Build.VERSION.SDK_INT >= 33;
			if(needsToRequestPermissionNotis){
				// The notification permission is only requested at run time from API 33 onward. On
				// older versions this stays false.
				needsToRequestPermissionNotis = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED;				
			}

			// Preguntamos si necesitamos el consentimiento de activar las notificaciones
			if(needsToRequestPermissionNotis && !PreferencesHelper.getPreferences(CoranActivity.this).getBoolean(AppConstants.NOTIFICATION_PERMISSION_ASKED, false)){
				if(shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")){

					// Guardamos en los ajustes que ya no lo vamos a volver a preguntar
					PreferencesHelper.getPreferences(CoranActivity.this).edit().putBoolean(AppConstants.NOTIFICATION_PERMISSION_ASKED, true).commit();
					// Generamos el dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(CoranActivity.this.getString(R.string.dialogopermiso));
					SpannableString s = new SpannableString(CoranActivity.this.getApplicationContext().getString(R.string.explicacionpermisonotis));
					builder.setMessage(s);
					builder.setPositiveButton(this.getString(R.string.okthanks),new CoranDialogListener(CoranActivity.this, 3) );
					builder.setNegativeButton(this.getString(R.string.nothanks), new CancelClickListener(11));
					builder.create().show();
				}
				else{
					try {
						// Lanzamos la petición
						ActivityCompat.requestPermissions(CoranActivity.this, new String[]{ "android.permission.POST_NOTIFICATIONS" }, 33);
					} catch (Exception e) {
						// Por si se viene la realidad abajo...
					}	
				}
			}


			if(nextPrayerTime != null){

				// Ponemos diferente descripción al rezo
				String rezoString = nextPrayerTime.name;
				String ramadanString = "";
				if(PreferencesHelper.getPreferences(CoranActivity.this).getInt(AppConstants.CALC_METHOD_KEY, AppConstants.DEFAULT_CALC_METHOD) == AppConstants.CALC_METHOD_RAMADAN && rezoString == AppConstants.ISHA){
					ramadanString = " ("+CoranActivity.this.getString(R.string.isharamadan)+")";
				}				
				rezo.setText(
						(rezoString.equals(AppConstants.FAJR)?CoranActivity.this.getString(R.string.fajr)
						:rezoString.equals(AppConstants.SUNRISE)?CoranActivity.this.getString(R.string.sunrise)
						:rezoString.equals(AppConstants.DHUHR)?CoranActivity.this.getString(R.string.dhuhr)
						:rezoString.equals(AppConstants.ASR)?CoranActivity.this.getString(R.string.asr)
						:rezoString.equals(AppConstants.MAGHRIB)?CoranActivity.this.getString(R.string.maghrib)
						:rezoString.equals(AppConstants.ISHA)?CoranActivity.this.getString(R.string.isha):" ")
						+ ": "+simpleDiaFormat.format(nextTime.get(0).time.getTime())+", "+simpleHoraFormat.format(nextTime.get(0).time.getTime())+ramadanString);	

				// Cambiamos el color de fondo
				semaforoNotis.setBackgroundResource(R.drawable.recuadronotison); 

				// A partir de versión Nougat podemos saber si las notificaciones del sistema están permitidas
				if (Build.VERSION.SDK_INT >= 24) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// areNotificationsEnabled exists from API 24. On older versions the indicator
					// stays on "on" even if notifications are blocked.
					if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
						// Notifications are disabled
						semaforoNotis.setBackgroundResource(R.drawable.recuadronotissinperm); 
					}
				}

			}
			else{
				rezo.setText(CoranActivity.this.getString(R.string.pleaseconfigure));
				semaforoNotis.setBackgroundResource(R.drawable.recuadronotisoff); 
			}
		}
		else{
			// Sin ciudad configurada
			rezo.setText(CoranActivity.this.getString(R.string.pleaseconfigure));	
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 33){
			// A cancelled request arrives with an empty grantResults array, and it is reported as
			// denied.
			if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
				showMessage(getString(R.string.permok));
			}
			else{
				showMessage(getString(R.string.permdeny));
			}
		}
	}	

	public final void showMessage(String text) {
		// The message is posted to the UI thread, so showMessage can be called from background
		// tasks.
		this.runOnUiThread(new TaskRunnable(9, this, text));  	     	
	}


	public final void requestConsent(){

		// Chequeamos si se debe pedir el consentimiento; borramos el TCString cuando haya expirado
		if(PreferencesHelper.getPreferences(CoranActivity.this).getInt("IABTCF_gdprApplies", 0) == 1){

			// La fecha de creación la sacamos de la cadena codificada
			SharedPreferences prefs = PreferencesHelper.getPreferences(CoranActivity.this);
			String tcString = prefs.getString("IABTCF_TCString", "");
			if(tcString.length() < 10){
				prefs.edit().remove("IABTCF_TCString").apply();
			}
			else{
				// In the TCF consent string the first character holds the 6-bit version and the
				// next six characters hold the 36-bit creation time, in tenths of a second since
				// the epoch. Strings shorter than 10 characters are removed above instead of
				// parsed.
				tcString = tcString.substring(1,7);
				String charMap = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
				long longValue = 0;                
				for (int i=0; i < tcString.length(); i++) {
					// Each character adds 6 bits via its index in the Base64 alphabet. For
					// example, "AAAAAB" gives 1, and "AAAABA" gives 64.
					longValue = (longValue * 64) + charMap.indexOf(tcString.charAt(i));
				}
				// Obtenemos los días transcurridos desde la creación
				long hora = (System.currentTimeMillis() - (longValue * 100) ) / 86400000;
				// Si ha expirado, borramos todo
				if(hora > 365){
					prefs.edit().remove("IABTCF_TCString").apply();	
					Log.v("CONSENT", "Consent outdated");
				}
			}
		}


		// Lo demás, para todos

		// Generamos la request
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

		// Obtenemos la referencia al objeto de la instancia una vez
		consentInformation = app.consentInfo;
		// This runs on every call, whether or not GDPR applies. The success and error outcomes are
		// handled by the listener objects.
		consentInformation.requestConsentInfoUpdate(
				// Indicamos la actividad
				CoranActivity.this,
				// Indicamos los parámetros definidos arriba
				params,
				// Callback de Success
				new ConsentSuccessListener(CoranActivity.this),
				// El callback de error
				new NumberedCallback(15));

		// Si ya se pueden pedir anuncios, inicializamos el SDK
		if (consentInformation.canRequestAds()) {
			initializeAds();
		}

	}

	public final void initializeAds() {
		MyApplication application = app;
		InitializationCallback callback = new InitializationCallback(CoranActivity.this, 0);
		// Si ya se inicializó, avisamos directamente
		if (application.isInitialized.getAndSet(true)) {
			callback.onInitializationComplete(null);
			return;
		}
		MobileAds.initialize(application, new InitializationCallback(callback, 1));
	}

	@Override
	public final void onRestart(){
		super.onRestart();

		// The blank cover hides the main screen while a pending screen is still to be opened.
		// onStop hides it again.
		if(pendingScreen != AppConstants.SCREEN_NONE){
			try{
				findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
			}
			catch(Exception e){}
		}

		// Verificamos si toca lanzar la tarea de publicidad
		Calendar calendar = Calendar.getInstance();
		if(QuranUtils.canShowAd(getApplicationContext(), calendar.getTimeInMillis())){
			// Lanzamos la tarea en el executor principal
			final BackgroundExecutor backgroundExecutor = ((MyApplication) getApplication()).primaryTask;
			NumberedCallback callback = new NumberedCallback(14);
			backgroundExecutor.executor.execute(new TaskRunnable(20, backgroundExecutor, callback));
		}			

		// a data load still running is left to finish; a failed one is tried again
		if (!needsDataLoad || retryButton.getVisibility() == View.VISIBLE) {
			prepareData();
		}
	}

	public final void prepareData() {
		// Comprobamos si está la base de datos
		QuranUtils.ensureDatabase(getBaseContext());

		boolean needsData = false;

		// Comprobamos si están todos los versículos leídos
		boolean quranDatabaseIsComplete = false;
		int fullQuranVerses = 0;
		try {
			// If the table is missing the count stays 0, and the data is then treated as
			// incomplete.
			fullQuranVerses = (int) DatabaseUtils.queryNumEntries(QuranUtils.database.db, "versiculos");
		} catch (Exception e) {}            
		quranDatabaseIsComplete = ((fullQuranVerses == AppConstants.TOTAL_VERSES) && (QuranUtils.database.getVersesVersion() == AppConstants.VERSES_VERSION));               
		needsData = (quranDatabaseIsComplete == false);

		// Comprobamos la versión del texto árabe
		boolean ayaHTMLdatabaseIsComplete = false;
		// The Arabic text is considered current only when the stored version equals
		// ARABIC_TEXT_VERSION. A missing key reads as 0.
		boolean ayaHtmlCompressed = (PreferencesHelper.getPreferences(getBaseContext()).getInt("VERSION_TEXTO_ARABE", 0)==AppConstants.ARABIC_TEXT_VERSION);                           
		ayaHTMLdatabaseIsComplete = ayaHtmlCompressed;
		needsData = needsData || (ayaHTMLdatabaseIsComplete == false); 

		// Comprobamos si está la base de ciudades leídas y su versión
		boolean cityDatabaseIsComplete = false;
		int citiesInDatabase = 0;
		try {
			citiesInDatabase = (int) DatabaseUtils.queryNumEntries(QuranUtils.database.db, "ciudades");
		} catch (Exception e) {}
		boolean citiesLoaded = (citiesInDatabase == AppConstants.TOTAL_CITIES);
		boolean citiesVersionOk = (QuranUtils.database.getCitiesVersion() == AppConstants.CITIES_VERSION);
		cityDatabaseIsComplete = citiesLoaded && citiesVersionOk;
		needsData = needsData || (cityDatabaseIsComplete == false);              

		needsDataLoad = needsData;

		// Extraemos el Coran entero a la base de datos si hiciera falta
		if(needsData){
			// When the verses are incomplete, the cities and topics tables are also dropped and
			// recreated empty. They are then reloaded with everything else.
			if(quranDatabaseIsComplete == false){
				// Borramos las tablas y las volvemos a crear
				QuranUtils.ensureDatabase(getApplicationContext());
				QuranDatabase database = QuranUtils.database;
				try {
					DatabaseHelper helper = database.helper;
					if (helper != null) {
						SQLiteDatabase db = database.db;
						db.execSQL("DROP TABLE IF EXISTS capitulos");
						db.execSQL("DROP TABLE IF EXISTS versiculos");
						db.execSQL("DROP TABLE IF EXISTS ciudades");
						db.execSQL("DROP TABLE IF EXISTS temas");
						helper.onCreate(db);
					}
				} catch (Exception e) {}
			}              

			// Muestra la capa de carga
			loadingOverlay.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);

			BackgroundExecutor secondaryTask = app.secondaryTask;

			ActivityTask customTask = new ActivityTask(this, 6);
			// The load runs on the secondary executor. A separate thread watches the returned
			// Future, so the waiting never blocks this thread.
			Future<?> future = secondaryTask.executor.submit(new TaskRunnable(21, secondaryTask, customTask));
			Thread t = new Thread(new FutureWatcher(secondaryTask, future, customTask, 1));
			t.start();			

		}
	}

	@Override	
	public final void onResume(){
		super.onResume();
		// isReady is true only between onResume and onPause.
		QuranUtils.isReady = true;

		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Opening this screen clears every notification the app has posted, including prayer
			// alerts.
			notificationManager.cancelAll();        
		} catch (Exception e) {

		}       

		if(!QuranUtils.isPlayServicesAvailable(this)){
			showMessage(getString(R.string.gpserror));
		}

		// We should only load an ad if we don't have one already
		if (interstitialAd == null) {
			loadInterstitialAd();
		}
	}

	@Override
	public final void onPause(){
		super.onPause();
		QuranUtils.isReady = false;
	}	

	@Override
	public final void onStop(){
		super.onStop();

		// Quitamos el recuadro por si acaso
		try{
			findViewById(R.id.pantallablancoprincipal).setVisibility(View.INVISIBLE);
		}
		catch(Exception e){}

		// Eliminamos el dialog del consentimiento por si acaso
		try{
			if(consentDialog != null && consentDialog.isShowing() ){
				consentDialog.dismiss();
			}
		}
		catch(Exception e){}

	}

	public final void showAdThenOpen(){
		// When the ad is shown, the screen is not opened here and pendingScreen stays set. The
		// blank cover stays over the main screen meanwhile.
		if (interstitialAd != null){
			// Control para que no salte el anuncio múltiples veces
			Calendar calendar = Calendar.getInstance();	

			if(!QuranUtils.isAdFreeCountry(getApplicationContext()) && QuranUtils.isPrimaryMode(getApplicationContext()) && QuranUtils.canShowInterstitial(getApplicationContext(), calendar.getTimeInMillis())){
				try{
					findViewById(R.id.pantallablancoprincipal).setVisibility(View.VISIBLE);
				}
				catch(Exception e){}
				interstitialAd.show(CoranActivity.this);
			}
			else{
				openPendingScreen();
			}
		} 
		else {
			openPendingScreen();
		}
	}

	public final void openPendingScreen() {
		if(pendingScreen == AppConstants.SCREEN_CHAPTERS){
			// pendingScreen is reset before each start, so a repeated call opens nothing.
			// SCREEN_NONE matches no branch.
			pendingScreen = AppConstants.SCREEN_NONE;
			Intent intent = new Intent(CoranActivity.this, CapitulosCoranActivity.class); 
			startActivity(intent);          
		}
		else if(pendingScreen == AppConstants.SCREEN_AJIZA){
			pendingScreen = AppConstants.SCREEN_NONE;
			Intent intent = new Intent(CoranActivity.this, AjizaActivity.class); 
			startActivity(intent);
		}
		else if(pendingScreen == AppConstants.SCREEN_CONTINUE){
			pendingScreen = AppConstants.SCREEN_NONE;
			openLastReading();
		} 
		else if(pendingScreen == AppConstants.SCREEN_FAVORITES){
			pendingScreen = AppConstants.SCREEN_NONE;
			Intent intent = new Intent(CoranActivity.this, FavoritosActivity.class); 
			startActivity(intent);
		}
		else if(pendingScreen == AppConstants.SCREEN_THEMES){
			pendingScreen = AppConstants.SCREEN_NONE;
			Intent intent = new Intent(CoranActivity.this, TemasActivity.class); 
			startActivity(intent);
		}        
	}		


}
