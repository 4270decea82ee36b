/*
 * Keeps two values in those preferences, a start count and a chosen flag. countStart raises the
 * count, and show builds the dialog only while the flag is false and the count has reached
 * STARTS_BEFORE_PROMPT. The dialog's positive button, negative button and cancel go to
 * RateNowListener, RateDeclineListener and RateCancelListener, which either set the flag or zero
 * the count.
 */
package com.zenbevex.interval;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The prompt to rate the app. Starts are counted in the "INTERVAL_TIMER" preferences; the prompt
 * shows once enough have been counted, until the user makes a choice.
 */
class RatePrompt {
	/**
	 * MainScreenTest seeds one less than this and expects the prompt on the next launch.
	 */
	static final int STARTS_BEFORE_PROMPT = 5;

	// Counts this start
	static void countStart(MainActivity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
		// Reads, adds one and writes back; commit writes before returning.
		prefs.edit().putInt("START_COUNT_KEY", prefs.getInt("START_COUNT_KEY", 0) + 1).commit();
	}

	static void show(MainActivity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
		// A saved choice wins, whatever the count.
		if (prefs.getBoolean("RATE_CHOSEN_KEY", false)
				|| prefs.getInt("START_COUNT_KEY", 0) < STARTS_BEFORE_PROMPT) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rate " + activity.getString(R.string.app_name));
		builder.setMessage("If you enjoy this timer, please rate it.");
		builder.setPositiveButton("Rate now", new RateNowListener(activity));
		builder.setNegativeButton("No, thanks", new RateDeclineListener(activity));
		builder.setOnCancelListener(new RateCancelListener(activity));
		builder.create().show();
	}

	// Opens the store page, as SettingActivity.openStorePage does, and keeps the prompt away
	static void openStorePage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
				+ context.getPackageName()));
		context.startActivity(intent);
		// Saved only after startActivity returns, so if no app can open the link, the exception
		// leaves the choice unsaved.
		saveChoice(context, true);
	}

	static void saveChoice(Context context, boolean chosen) {
		SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
		editor.putBoolean("RATE_CHOSEN_KEY", chosen);
		editor.commit();
	}

	// Starts the count again, so the prompt comes back later
	static void resetStartCount(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
		// The chosen flag stays as it was, which the cancel test checks as false.
		editor.putInt("START_COUNT_KEY", 0);
		editor.commit();
	}
}
