package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;

	DialogCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DialogActions.handleCancel(context);
	}
}
