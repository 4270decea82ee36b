package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

	private final Context context;

	DialogOkListener(Context context) {
		this.context = context;
	}

	/**
	 * Saves the choice as true, whichever button fired.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogActions.saveChoice(context, true);
	}
}
