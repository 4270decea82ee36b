/*
 * Handles completion of the exercise-background picker. It stores the chosen drawable name under
 * BACK_GROUND_KEY_2, resolves the name to a drawable id, and applies that id to both the settings
 * root background and the preview image.
 */
package com.zenbevex.interval;

import android.view.View;
import android.widget.ImageView;

import com.zenbevex.interval.picker.OnCompleteListener;

class BackViewPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	BackViewPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String value = activity.currentPicker.getSelectedValues()[0];
		Preferences.saveString(activity, "BACK_GROUND_KEY_2", value);
		int resId = activity.getResourceId(value, "drawable");
		View scrollView = activity.findView(R.id.setting_root_view);
		scrollView.setBackgroundResource(resId);
		ImageView exerciseImage = (ImageView) activity.findView(R.id.setting_image_back_view_selected);
		exerciseImage.setImageResource(resId);
	}
}
