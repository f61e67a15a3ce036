/*
 * Runs as WorkManager work when a prayer alarm fires, mirroring the alarm service without a
 * foreground service. doWork reads the prayer key, time and city id from the input Data. It posts
 * the prayer notification through NotificationSender when all three are present, the prayer is
 * enabled and the city matches. Otherwise it sends a secret placeholder and then cancels all of
 * the app's notifications. Finally it schedules the next alarm from today's and tomorrow's prayer
 * times and returns success with empty output.
 */
package com.dalbevex.android.quranbangla.utilidades;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalbevex.android.quranbangla.CoranActivity;
import com.dalbevex.android.quranbangla.R;

import quran.text.PrayerTime;

import prefs.PreferencesHelper;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import notification.NotificationSender;
import notification.NotificationBuilder;

public class MyAlarmServiceWorker extends Worker {

	/**
	 * Context used for notifications, preferences and alarm scheduling throughout doWork.
	 */
	public final Context context;
	/**
	 * Input taken from the work parameters; it carries the prayer, time and city id put there by
	 * the receiver.
	 */
	public final Data inputData;

	public NotificationManager notificationManager;
	public NotificationChannel notificationChannel;

	public MyAlarmServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {

		super(context, workerParams);
		this.context = context;
		this.inputData = workerParams.getInputData();
	}

	/**
	 * Stores the notification manager and, on O and later, registers the default-importance
	 * channel with lights under AppConstants.CHANNEL_ID.
	 */
	public final void initNotificationChannel(Context context){

		notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = context.getString(R.string.canalnotisnombre);
			String description = context.getString(R.string.canalnotisdescri);
			notificationChannel = new NotificationChannel(AppConstants.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription(description);
			notificationChannel.enableLights(true);
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	@NonNull
	@Override
	public final Result doWork() {

		// Runs at the start of each doWork, so the channel exists before any notification is
		// built.
		initNotificationChannel(context);

		boolean send;

		try {
			String time = inputData.getString(AppConstants.EXTRA_TIME);
			String prayer = inputData.getString(AppConstants.EXTRA_PRAYER);
			// -1 marks a missing city id. Unlike the service, an absent city also counts as
			// missing input here.
			int cityId = inputData.getInt(AppConstants.EXTRA_CITY_ID, -1);

			// Any null field or the -1 sentinel sets send to true, which skips the prayer
			// notification. A read failure in the catch does the same.
			if (time == null || prayer == null || cityId == -1) {
				send = true;

			} else {
				send = false;
			}
		} catch (Exception e) {
			send = true;
		}

		if(notificationManager == null){

			initNotificationChannel(context);
		}

		try {
			// Clears the app's earlier notifications; failures are ignored.
			notificationManager.cancelAll();
		} catch (Exception ignored) { }

		boolean eventSend = false;

		if(!send) {

			Intent intent = new Intent(getApplicationContext(), CoranActivity.class);
			int cityId = QuranUtils.getCityId(getApplicationContext());
			// True only when the alarm's city equals the city stored in settings.
			boolean isOK = cityId == inputData.getInt(AppConstants.EXTRA_CITY_ID, -1);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Data is not a Bundle, so the three values are copied into a new Bundle to become the
			// activity intent's extras.
			Bundle bundle = new Bundle();
			String time = inputData.getString(AppConstants.EXTRA_TIME);
			String prayer = inputData.getString(AppConstants.EXTRA_PRAYER);
			int cityIdExtra = inputData.getInt(AppConstants.EXTRA_CITY_ID, -1);
			bundle.putString(AppConstants.EXTRA_PRAYER, prayer);
			bundle.putString(AppConstants.EXTRA_TIME, time);
			bundle.putInt(AppConstants.EXTRA_CITY_ID, cityIdExtra);

			intent.putExtras(bundle);

			String prayerText = "";
			boolean prefer = false;

			// Each prayer key selects its display string and its enable preference, with sunrise
			// off by default and the rest on. An unknown key leaves prayerText empty and prefer
			// false, so no prayer notification is sent.
			if(prayer.compareTo(AppConstants.PREF_FAJR) == 0){

				prayerText = getApplicationContext().getString(R.string.fajr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_FAJR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_SUNRISE) == 0){

				prayerText = getApplicationContext().getString(R.string.sunrise);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_SUNRISE, false);
			}

			if(prayer.compareTo(AppConstants.PREF_DHUHR) == 0){

				prayerText = getApplicationContext().getString(R.string.dhuhr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_DHUHR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_ASR) == 0){

				prayerText = getApplicationContext().getString(R.string.asr);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_ASR, true);
			}

			if(prayer.compareTo(AppConstants.PREF_MAGHRIB) == 0){

				prayerText = getApplicationContext().getString(R.string.maghrib);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_MAGHRIB, true);
			}

			if(prayer.compareTo(AppConstants.PREF_ISHA) == 0){

				prayerText = getApplicationContext().getString(R.string.isha);
				prefer = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_ISHA, true);
			}

			NotificationBuilder notificationBuilder = new NotificationBuilder(context, AppConstants.CHANNEL_ID);
			Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.biblia);
			notificationBuilder.setLargeIcon(bm);
			notificationBuilder.notification.icon = R.drawable.notiquran;
			notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(context.getText(R.string.nombreAplicacion));

			notificationBuilder.setAutoCancel();
			notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;
			notificationBuilder.category = Notification.CATEGORY_EVENT;
			// Body text is the display name, " - ", then the raw time value.
			notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(prayerText + " - " + time);

			boolean lights = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.NOTIFICATION_LED_KEY, true);

			if (lights) {
				notificationBuilder.notification.defaults = Notification.DEFAULT_LIGHTS;
				notificationBuilder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}

			// Fixed request code 999 with FLAG_UPDATE_CURRENT means the latest alarm's extras
			// replace earlier ones.
			notificationBuilder.contentIntent = PendingIntent.getActivity(getApplicationContext(), 999, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// No startForeground call is needed because a Worker is not a started service; the
			// notification is simply sent.
			if(!QuranUtils.isReady && prefer && isOK){

				eventSend = true;

				NotificationSender sender = new NotificationSender(context);
				sender.send(notificationBuilder.build());
			}
		}

		// The placeholder is sent, then every app notification is cancelled through a second
		// sender's manager, which also clears that placeholder.
		if (!eventSend){

			NotificationBuilder notificationBuilder = new NotificationBuilder(context, AppConstants.CHANNEL_ID);
			Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.biblia);
			notificationBuilder.setLargeIcon(bm);
			notificationBuilder.notification.icon = R.drawable.notiquran;
			notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(context.getText(R.string.nombreAplicacion));

			notificationBuilder.setAutoCancel();
			notificationBuilder.visibility = Notification.VISIBILITY_SECRET;
			notificationBuilder.category = Notification.CATEGORY_EVENT;
			notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength("Setting prayer times...");

			NotificationSender sender = new NotificationSender(context);
			sender.send(notificationBuilder.build());

			NotificationSender notificationSender = new NotificationSender(context);
			notificationSender.notificationManager.cancelAll();
		}

		ArrayList<PrayerTime> scheduleForToday;
		ArrayList<PrayerTime> bigSchedule;

		// Today's and tomorrow's schedules are merged so getNextPrayer can search past today's
		// last prayer; an empty result leaves scheduleAlarms with an empty list.
		Date date = new Date();
		Calendar now = Calendar.getInstance(QuranUtils.getTimeZone(getApplicationContext()));
		now.setTime(date);
		scheduleForToday = QuranUtils.getPrayerTimes(getApplicationContext(), now);
		Calendar tomorrow = Calendar.getInstance(QuranUtils.getTimeZone(context));
		tomorrow.setTime(now.getTime());
		tomorrow.add(Calendar.DATE, 1);
		ArrayList<PrayerTime> scheduleForTomorrow = QuranUtils.getPrayerTimes(context, tomorrow);
		bigSchedule = new ArrayList<PrayerTime>();
		bigSchedule.addAll(scheduleForToday);
		bigSchedule.addAll(scheduleForTomorrow);

		ArrayList<PrayerTime> nextAlarms = new ArrayList<PrayerTime>();
		PrayerTime next = QuranUtils.getNextPrayer(bigSchedule, now, context);

		if(next != null) {

			nextAlarms.add(next);
		}
		QuranUtils.scheduleAlarms(nextAlarms, now, context);


		// Returns success whether or not a notification was posted.
		return new Result.Success(Data.EMPTY);
	}
}
