/*
 * On completion of the break-sound picker, saves the chosen raw resource name under SOUND_BR_KEY,
 * shows it in its label and loads it into the activity's SoundPool.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class BreakSoundPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	BreakSoundPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String value = activity.currentPicker.getSelectedValues()[0];
		Preferences.saveString(activity, "SOUND_BR_KEY", value);
		TextView brSoundText = (TextView) activity.findView(R.id.setting_text_sound_br_selected);
		brSoundText.setText(value);
		int soundId = activity.getResourceId(value, "raw");
		// The id returned by load replaces brSoundId, so later playback of the break sound refers
		// to the new clip.
		activity.brSoundId = activity.soundPool.load(activity, soundId, 1);
	}
}
