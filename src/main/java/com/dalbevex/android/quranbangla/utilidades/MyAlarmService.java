/*
 * Runs when a prayer alarm fires. onStartCommand reads the prayer key, time and city id from the
 * start intent. It posts a prayer notification only when those extras are present, the prayer is
 * enabled in preferences and the city id matches the stored one. It then schedules the next alarm
 * from a combined list of today's and tomorrow's prayer times. On Android O and later, every
 * completed run calls startForeground, with either the prayer notification or a secret
 * placeholder. onCreate prepares the notificationManager and channel that onStartCommand relies
 * on.
 */
package com.dalbevex.android.quranbangla.utilidades;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.dalbevex.android.quranbangla.CoranActivity;
import com.dalbevex.android.quranbangla.R;

import quran.text.PrayerTime;

import prefs.PreferencesHelper;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import notification.NotificationBuilder;

public class MyAlarmService extends Service {

	/**
	 * Set by initNotificationChannel; onStartCommand uses it to cancel old notifications and to
	 * post the prayer notification below Android O.
	 */
	public NotificationManager notificationManager;
	/**
	 * Created only on Android O and later; below O it stays null.
	 */
	public NotificationChannel notificationChannel;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stores the system notification manager in notificationManager. On O and later it also
	 * registers a default-importance channel with lights under AppConstants.CHANNEL_ID. Below O
	 * only the manager is set.
	 */
	public final void initNotificationChannel(MyAlarmService service){

		notificationManager =
				(NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = service.getString(R.string.canalnotisnombre);
			String description = service.getString(R.string.canalnotisdescri);
			notificationChannel = new NotificationChannel(AppConstants.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription(description);
			notificationChannel.enableLights(true);
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	@Override
	public final void onCreate() {

		super.onCreate();
		// The channel must exist before onStartCommand builds notifications on CHANNEL_ID, or they
		// are not shown on O and later.
		initNotificationChannel(this);
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		// send is true when the prayer notification must be skipped. That happens when time or
		// prayer is null, or when any exception occurs, for example a null intent or a null extras
		// bundle, which the catch also maps to true.
		boolean send = false;

		try
		{
			String time = intent.getExtras().getString(AppConstants.EXTRA_TIME);
			String prayer = intent.getExtras().getString(AppConstants.EXTRA_PRAYER);
			@SuppressWarnings("unused") int cityId = intent.getExtras().getInt(AppConstants.EXTRA_CITY_ID);

			if (time == null || prayer == null) {
				send = true;

			} else {
				send = false;
			}
		} catch (Exception e)
		{
			send = true;
		}

		// Re-runs the setup if the manager was never assigned, so cancelAll below has a manager to
		// call.
		if(notificationManager == null){

			initNotificationChannel(this);
		}
		try {
			// Clears the app's previously shown notifications before a new one is built; any
			// failure here is ignored.
			notificationManager.cancelAll();
		} catch (Exception ignored) { }

		// Becomes true only when startForeground has already been called with the prayer
		// notification, which skips the placeholder block below.
		boolean eventSend = false;

		if(!send) {

			Intent intentRes = new Intent(getApplicationContext(), CoranActivity.class);
			int cityId = QuranUtils.getCityId(getApplicationContext());
			boolean isOK = false;
			// isOK holds only when the alarm belongs to the city now stored in settings. For
			// example, stored 12 against an extra of 7 gives false, and no prayer notification is
			// posted.
			if (cityId == intent.getExtras().getInt(AppConstants.EXTRA_CITY_ID)) {

				isOK = true;

			} else {

				isOK = false;
			}

			intentRes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intentRes.setAction(Intent.ACTION_MAIN);
			intentRes.addCategory(Intent.CATEGORY_LAUNCHER);

			// Copies the alarm extras into the activity intent so the opened activity receives the
			// prayer, time and city id.
			intentRes.putExtras(intent.getExtras());

			String oracion = "";
			String time = "";
			boolean prefer = false;
			String prayer = intent.getExtras().getString(AppConstants.EXTRA_PRAYER);

			time = intent.getExtras().getString(AppConstants.EXTRA_TIME);

			// Each prayer key selects its display string and its enable preference; sunrise
			// defaults to off and the rest to on. A key that matches none leaves oracion empty and
			// prefer false, so nothing is posted.
			if(prayer.compareTo(AppConstants.PREF_FAJR) == 0){

				oracion = getApplicationContext().getString(R.string.fajr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_FAJR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_SUNRISE) == 0){

				oracion = getApplicationContext().getString(R.string.sunrise);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_SUNRISE, false);
			}

			if(prayer.compareTo(AppConstants.PREF_DHUHR) == 0){

				oracion = getApplicationContext().getString(R.string.dhuhr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_DHUHR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_ASR) == 0){

				oracion = getApplicationContext().getString(R.string.asr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_ASR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_MAGHRIB) == 0){

				oracion = getApplicationContext().getString(R.string.maghrib);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_MAGHRIB, true);
			}

			if(prayer.compareTo(AppConstants.PREF_ISHA) == 0){

				oracion = getApplicationContext().getString(R.string.isha);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_ISHA, true);
			}

			NotificationBuilder notificationBuilder = new NotificationBuilder(this, AppConstants.CHANNEL_ID);
			Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.biblia);
			notificationBuilder.setLargeIcon(bm);
			notificationBuilder.notification.icon = R.drawable.notiquran;
			notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(getText(R.string.nombreAplicacion));

			notificationBuilder.setAutoCancel();
			notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;
			notificationBuilder.category = Notification.CATEGORY_EVENT;
			// Body text is the prayer's display name, " - ", then the raw time extra.
			notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(oracion + " - " + time);

			// Priority matters only before O; from O on, importance comes from the channel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {

				notificationBuilder.priority = Notification.PRIORITY_HIGH;
			}

			// The LED preference defaults to on; when on, the notification uses the default light
			// pattern and FLAG_SHOW_LIGHTS.
			boolean lights = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.NOTIFICATION_LED_KEY, true);

			if (lights) {
				notificationBuilder.notification.defaults = Notification.DEFAULT_LIGHTS;
				notificationBuilder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}

			// Fixed request code 999 with FLAG_UPDATE_CURRENT makes each alarm overwrite the
			// extras of the previous pending intent.
			notificationBuilder.contentIntent = PendingIntent.getActivity(getApplicationContext(), 999, intentRes, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			if(!QuranUtils.isReady && prefer && isOK){

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
					notificationManager.notify(999, notificationBuilder.build());

				} else {

					// A service started through startForegroundService must call startForeground.
					// The prayer notification satisfies that, and STOP_FOREGROUND_DETACH leaves it
					// on screen after foreground state ends.
					startForeground(999, notificationBuilder.build());
					stopForeground(Service.STOP_FOREGROUND_DETACH);
					eventSend = true;
				}
			}
		}

		// On O and later, when the prayer notification was not used for startForeground, a secret
		// placeholder fulfils the requirement. STOP_FOREGROUND_REMOVE then removes it at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !eventSend){

			NotificationBuilder notificationBuilder = new NotificationBuilder(this, AppConstants.CHANNEL_ID);
			Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.biblia);
			notificationBuilder.setLargeIcon(bm);
			notificationBuilder.notification.icon = R.drawable.notiquran;
			notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(getText(R.string.nombreAplicacion));

			notificationBuilder.setAutoCancel();
			notificationBuilder.visibility = Notification.VISIBILITY_SECRET;
			notificationBuilder.category = Notification.CATEGORY_EVENT;
			notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength("Setting prayer times...");

			startForeground(999, notificationBuilder.build());
			stopForeground(Service.STOP_FOREGROUND_REMOVE);
		}

		ArrayList<PrayerTime> scheduleForToday;
		ArrayList<PrayerTime> bigSchedule;

		// Today's and tomorrow's schedules, computed in the configured time zone, are concatenated
		// so the list searched by getNextPrayer also covers times after today's last prayer.
		Date date = new Date();
		Calendar now = Calendar.getInstance(QuranUtils.getTimeZone(getApplicationContext()));
		now.setTime(date);
		scheduleForToday = QuranUtils.getPrayerTimes(getApplicationContext(), now);
		Calendar tomorrow = Calendar.getInstance(QuranUtils.getTimeZone(this));
		tomorrow.setTime(now.getTime());
		// Adding to Calendar.DATE rolls over month and year, for example 31 December becomes 1
		// January.
		tomorrow.add(Calendar.DATE, 1);
		ArrayList<PrayerTime> scheduleForTomorrow = QuranUtils.getPrayerTimes(this, tomorrow);
		bigSchedule = new ArrayList<PrayerTime>();
		bigSchedule.addAll(scheduleForToday);
		bigSchedule.addAll(scheduleForTomorrow);

		ArrayList<PrayerTime> nextAlarms = new ArrayList<PrayerTime>();
		PrayerTime next = QuranUtils.getNextPrayer(bigSchedule, now, this);

		// If no next prayer is found, scheduleAlarms receives an empty list.
		if(next != null) {

			nextAlarms.add(next);
		}
		QuranUtils.scheduleAlarms(nextAlarms, now, this);

		return START_NOT_STICKY;
	}
}
