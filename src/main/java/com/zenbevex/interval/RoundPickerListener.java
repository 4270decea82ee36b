/*
 * On completion of the round picker, parses the selected text with TimeFormat.parseRound, stores
 * the result, mirrors it into activity.settings and refreshes the round label.
 */
package com.zenbevex.interval;

import com.zenbevex.interval.picker.OnCompleteListener;

class RoundPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	RoundPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		int value = TimeFormat.parseRound(activity.currentPicker.getSelectedValues()[0]);
		Preferences.setRound(activity, value);
		activity.settings.round = value;
		activity.updateRoundLabel();
	}
}
