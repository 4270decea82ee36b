/*
 * The wait-time picker has a single seconds column, so the label and the parsed value are both
 * built as 00 followed by the seconds. For example, "10" gives 00:10, which TimeFormat.parseTime
 * converts before setWaitTime stores it.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class WaitTimePickerListener implements OnCompleteListener {
    final SettingActivity activity;

    WaitTimePickerListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        String sec = activity.currentPicker.getSelectedValues()[0];
        TextView waitText = (TextView) activity.findView(R.id.setting_text_wait_time);
        waitText.setText("00:" + sec);
        int waitTime = TimeFormat.parseTime("00:" + sec);
        Preferences.setWaitTime(activity, waitTime);
    }
}
