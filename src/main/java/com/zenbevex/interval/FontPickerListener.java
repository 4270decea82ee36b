/*
 * On completion of the font picker, shows and stores the chosen font name, copies it into
 * activity.settings and then asks the activity to re-apply the font.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class FontPickerListener implements OnCompleteListener {
	final SettingActivity activity;

	FontPickerListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		String fontName = activity.currentPicker.getSelectedValues()[0];
		TextView fontText = (TextView) activity.findView(R.id.setting_text_font_selected);
		fontText.setText(fontName);
		Preferences.setFont(activity, fontName);
		activity.settings.fontName = fontName;
		activity.applyFont();
	}
}
