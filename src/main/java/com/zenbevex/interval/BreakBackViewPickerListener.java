/*
 * Handles completion of the break-background picker. It saves the chosen drawable name under
 * BACK_GROUND_BREAK_KEY_2 and shows the resolved drawable in the break preview image only, leaving
 * the root background unchanged.
 */
package com.zenbevex.interval;

import android.widget.ImageView;

import com.zenbevex.interval.picker.OnCompleteListener;

class BreakBackViewPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	BreakBackViewPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String value = activity.currentPicker.getSelectedValues()[0];
		Preferences.saveString(activity, "BACK_GROUND_BREAK_KEY_2", value);
		int resId = activity.getResourceId(value, "drawable");
		ImageView breakImage = (ImageView) activity.findView(R.id.setting_image_back_view_break_selected);
		breakImage.setImageResource(resId);
	}
}
