/*
 * Turns the break-time picker's selection into an mm:ss label and a stored break time.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class BreakTimePickerListener implements OnCompleteListener {
    final SettingActivity activity;

    BreakTimePickerListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Columns 0 and 2 hold minutes and seconds, and column 1 is not read. For example, "01"
        // and "30" give the label 01:30, and that same string goes to TimeFormat.parseTime.
        String min = activity.currentPicker.getSelectedValues()[0];
        String sec = activity.currentPicker.getSelectedValues()[2];
        TextView breakText = (TextView) activity.findView(R.id.setting_text_break_time);
        breakText.setText(min + ":" + sec);
        int breakTime = TimeFormat.parseTime(min + ":" + sec);
        Preferences.setBreakTime(activity, breakTime);
    }
}
