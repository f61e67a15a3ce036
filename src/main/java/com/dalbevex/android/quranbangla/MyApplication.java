/*
 * Creates the consent information and two background executors when the application starts, and
 * shuts down each executor that is not already shut down when onTerminate runs. The fields are
 * public so other code can reach them through the application object.
 */
package com.dalbevex.android.quranbangla;

import android.app.Application;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import util.BackgroundExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class MyApplication extends Application {
	@Override
	public final void onCreate()
	{
		super.onCreate();
	    consentInfo = UserMessagingPlatform.getConsentInformation(this);
		primaryTask = new BackgroundExecutor(this, 0);
		secondaryTask = new BackgroundExecutor(this, 1);
	}
	
	public ConsentInformation consentInfo; 
	public BackgroundExecutor primaryTask;
	public BackgroundExecutor secondaryTask;
	  /**
	   * Starts false; being atomic, it can be tested and set from several threads.
	   */
	  public final AtomicBoolean isInitialized = new AtomicBoolean(false);	
	
	  @Override
	  public final void onTerminate() {
	    super.onTerminate();
	    if (primaryTask != null && !primaryTask.executor.isShutdown()) {
	    	primaryTask.executor.shutdown();
	    }
	    if (secondaryTask != null && !secondaryTask.executor.isShutdown()) {
	    	secondaryTask.executor.shutdown();
	    }
	  }
	
}
