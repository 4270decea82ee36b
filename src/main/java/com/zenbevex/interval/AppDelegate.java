/*
 * Application subclass that calls MainApplication.initialize once the base context is attached and
 * holds the flag that gates debug logging.
 */
package com.zenbevex.interval;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.core.MainApplication;

public class AppDelegate extends Application {

    public static boolean debugEnabled = false;

    // Writes a debug message to the log when debugging is enabled
    public static void logDebug(String s) {
        if (debugEnabled) {
            Log.d("myTag", s);
        }
    }

    @Override
    protected void attachBaseContext(Context base)   {
        super.attachBaseContext(base);
        // Runs after super so the base context is already set when MainApplication receives this
        // application.
        MainApplication.initialize(this);
    }

    @Override
    public void onCreate() {
    	super.onCreate();
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}   
	
}
