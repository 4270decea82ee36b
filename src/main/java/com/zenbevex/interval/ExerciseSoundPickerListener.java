/*
 * On completion of the exercise-sound picker, saves the chosen raw resource name under
 * SOUND_EX_KEY, shows it in its label and loads it into the activity's SoundPool.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class ExerciseSoundPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	ExerciseSoundPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String value = activity.currentPicker.getSelectedValues()[0];
		Preferences.saveString(activity, "SOUND_EX_KEY", value);
		TextView exSoundText = (TextView) activity.findView(R.id.setting_text_sound_ex_selected);
		exSoundText.setText(value);
		int soundId = activity.getResourceId(value, "raw");
		// The id returned by load replaces exSoundId, so later playback of the exercise sound
		// refers to the new clip.
		activity.exSoundId = activity.soundPool.load(activity, soundId, 1);
	}
}
