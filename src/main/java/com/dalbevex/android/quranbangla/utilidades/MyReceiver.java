/*
 * Forwards a prayer alarm broadcast to the code that notifies and reschedules. It copies the
 * prayer, time and city id into both a Bundle and a WorkManager Data. On Android 12 and later it
 * enqueues MyAlarmServiceWorker; on 8 through 11 it starts MyAlarmService as a foreground service,
 * and below that as a normal service. If reading the extras fails, both carriers stay empty, and
 * the worker and service then skip the prayer notification.
 */
package com.dalbevex.android.quranbangla.utilidades;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.quran.util.AppConstants;

import java.util.HashMap;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		Intent startServiceIntent = new Intent(context, MyAlarmService.class);
		Bundle bundle = new Bundle();
		Data inputData = null;

		try {
			HashMap<String, Object> map;
			// new String throws on a null extra, so a missing prayer or time sends control to the
			// catch.
			String oracion = new String(intent.getExtras().getString(AppConstants.EXTRA_PRAYER));
			String time = new String(intent.getExtras().getString(AppConstants.EXTRA_TIME));
			// A missing city id reads as 0 from the Bundle.
			int cityId = intent.getExtras().getInt(AppConstants.EXTRA_CITY_ID);

			bundle.putString(AppConstants.EXTRA_PRAYER, oracion);
			bundle.putString(AppConstants.EXTRA_TIME, time);
			bundle.putInt(AppConstants.EXTRA_CITY_ID, cityId);

			map = new HashMap<>();
			map.put(AppConstants.EXTRA_PRAYER, oracion);
			map.put(AppConstants.EXTRA_TIME, time);
			map.put(AppConstants.EXTRA_CITY_ID, cityId);
			inputData = new Data(map);
			// Serializes the Data and discards the result; an exception here also lands in the
			// catch.
			Data.toByteArrayInternal(inputData);

		} catch (Exception e) {

			bundle = new Bundle();
			HashMap<String, Object> map = new HashMap<>();
			inputData = new Data(map);
			Data.toByteArrayInternal(inputData);
		}

		startServiceIntent.putExtras(bundle);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

			OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MyAlarmServiceWorker.class);
			builder.setInputData(inputData);
			builder.addTag("MYALARMSERVICE_WORKER_TAG");
			// Runs as expedited work, falling back to ordinary work when the expedited quota is
			// used up.
			builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
			OneTimeWorkRequest workRequest = builder.build();
			WorkManager.getInstance(context).enqueue(workRequest);

		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				// The service must call startForeground soon after this; its onStartCommand does
				// so on O and later.
				context.startForegroundService(startServiceIntent);


			} else {

				context.startService(startServiceIntent);
			}
		}
	}
}
