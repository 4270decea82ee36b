/*
 * Handles the rating dialog's negative button by marking the prompt as answered, which stops
 * RatePrompt.show from showing it again.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

class RateDeclineListener implements DialogInterface.OnClickListener {

	private final Context context;

	RateDeclineListener(Context context) {
		this.context = context;
	}

	/**
	 * Saves the choice as true, whichever button fired.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RatePrompt.saveChoice(context, true);
	}
}
