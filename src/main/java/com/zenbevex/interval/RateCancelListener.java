/*
 * When the rating dialog is dismissed without a button, zeroes the start count, so RatePrompt.show
 * waits for a full new count of starts.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

class RateCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;

	RateCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		RatePrompt.resetStartCount(context);
	}
}
