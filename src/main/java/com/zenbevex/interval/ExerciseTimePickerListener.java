/*
 * Turns the exercise-time picker's selection into an mm:ss label and a stored run time.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import com.zenbevex.interval.picker.OnCompleteListener;

class ExerciseTimePickerListener implements OnCompleteListener {
    final SettingActivity activity;

    ExerciseTimePickerListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Columns 0 and 2 hold minutes and seconds, and column 1 is not read. For example, "05"
        // and "00" give the label 05:00, and that string goes to TimeFormat.parseTime before
        // setRunTime stores the result.
        String min = activity.currentPicker.getSelectedValues()[0];
        String sec = activity.currentPicker.getSelectedValues()[2];
        TextView exerciseText = (TextView) activity.findView(R.id.setting_text_exercise_time);
        exerciseText.setText(min + ":" + sec);
        int runTime = TimeFormat.parseTime(min + ":" + sec);
        Preferences.setRunTime(activity, runTime);
    }
}
