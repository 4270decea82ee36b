/*
 * Supplies the SettingActivity with its settings through SettingsLoadCallback. loadSettings reads
 * everything from Preferences, and applyResult installs the result on the activity and refreshes
 * every settings row. applyResult changes views, so Android requires it to run on the UI thread.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SettingsProviderImpl implements SettingsLoadCallback {
    final SettingActivity activity;

    SettingsProviderImpl(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public TimerSettings loadSettings(Context ctx) {
        return Preferences.loadSettings(activity);
    }

    @Override
    public void applyResult(TimerSettings loaded) {
        // The loaded object replaces activity.settings before any view is touched, so the rows
        // below and the activity helpers at the end all run after the new values are in place.
        activity.settings = loaded;
        TextView exerciseText = activity.findTextView(R.id.setting_text_exercise_time);
        exerciseText.setText(TimeFormat.formatTime(activity.settings.runTime));
        TextView restText = activity.findTextView(R.id.setting_text_break_time);
        restText.setText(TimeFormat.formatTime(activity.settings.breakTime));
        TextView waitText = activity.findTextView(R.id.setting_text_wait_time);
        waitText.setText(TimeFormat.formatTime(activity.settings.waitTime));
        TextView fontText = activity.findTextView(R.id.setting_text_font_selected);
        fontText.setText(activity.settings.fontName);
        // The three background previews use the drawable ids already resolved by
        // Preferences.loadSettings, so no name lookup happens here.
        ImageView exerciseBg = activity.findImageView(R.id.setting_image_back_view_selected);
        exerciseBg.setImageResource(activity.settings.backgroundResId);
        ImageView restBg = activity.findImageView(R.id.setting_image_back_view_break_selected);
        restBg.setImageResource(activity.settings.breakBackgroundResId);
        ImageView waitBg = activity.findImageView(R.id.setting_image_back_view_wait_selected);
        waitBg.setImageResource(activity.settings.waitBackgroundResId);
        TextView exerciseSound = activity.findTextView(R.id.setting_text_sound_ex_selected);
        exerciseSound.setText(activity.settings.exerciseSoundName);
        TextView restSound = activity.findTextView(R.id.setting_text_sound_br_selected);
        restSound.setText(activity.settings.breakSoundName);
        TextView endSound = activity.findTextView(R.id.setting_text_sound_end_selected);
        endSound.setText(activity.settings.endSoundName);
        // The helper calls follow the view updates: animateCell(0), the round label, the font and
        // the sound loads.
        activity.animateCell(0);
        activity.updateRoundLabel();
        activity.applyFont();
        activity.loadSounds();
        // The root background uses the same exercise background id as the preview above, matching
        // what BackViewPickerListener does when a new background is picked.
        View root = activity.findView(R.id.setting_root_view);
        root.setBackgroundResource(activity.settings.backgroundResId);
    }
}
