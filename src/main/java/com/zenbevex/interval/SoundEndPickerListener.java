/*
 * On completion of the end-sound picker, saves the chosen raw resource name under SOUND_END_KEY,
 * shows it in its label and loads it into the activity's SoundPool.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class SoundEndPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	SoundEndPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String value = activity.currentPicker.getSelectedValues()[0];
		Preferences.saveString(activity, "SOUND_END_KEY", value);
		TextView endSoundText = (TextView) activity.findView(R.id.setting_text_sound_end_selected);
		endSoundText.setText(value);
		int soundId = activity.getResourceId(value, "raw");
		// The id returned by load replaces soundEndId, so later playback of the end sound refers
		// to the new clip.
		activity.soundEndId = activity.soundPool.load(activity, soundId, 1);
	}
}
