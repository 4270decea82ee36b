/*
 * Drives SettingActivity through Robolectric and checks both what the screen shows and what
 * Preferences then holds. open builds the activity, lets main-thread work run and waits for
 * loadTask, so that rows show stored values before any assertion. pick clicks a row, takes the
 * newest dialog, hands it window focus and drags each column in turn; complete then confirms.
 * Further tests cover the sound and voice switches, the language button under a Japanese locale,
 * the share and help menu items, and leaving the screen while the load is still running.
 */
package com.zenbevex.interval;

import static com.zenbevex.interval.AppHost.imageOf;
import static com.zenbevex.interval.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevex.interval.picker.DrumPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by complete and the tests, so open must run first in each test.
     */
    private SettingActivity activity;

    private SettingActivity open() throws Exception {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.idle();
        // Waits at most five seconds for the background load; the second idle then lets the
        // results it posts to the main thread reach the views.
        activity.loadTask.get(5, TimeUnit.SECONDS);
        AppHost.idle();
        return activity;
    }

    /**
     * Opens the row's picker and, one column at a time, drags each to a quarter row off its row and
     * lets it settle; -1 leaves a column alone.
     */
    static DrumPickerDialog pick(View row, int... rows) throws InterruptedException {
        row.performClick();
        AppHost.idle();
        DrumPickerDialog dialog = (DrumPickerDialog) ShadowDialog.getLatestDialog();
        // The window gains focus once shown; Robolectric does not tell the dialog.
        dialog.onWindowFocusChanged(true);
        // A row is 40 dp in pixels; at density 1 that is 40 px, so a drag to row 2 scrolls to 2 *
        // 40 - 10 = 70.
        int rowHeight = Math.round(40 * row.getResources().getDisplayMetrics().density);
        ViewGroup columns = (ViewGroup) dialog.findViewById(R.id.picker_inflate_layout);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0) {
                // Row 0 cannot be scrolled above, so it is pushed a quarter row down; every other
                // row stops a quarter row short. Either way only the dialog's snap can bring the
                // column exactly onto the row.
                int off = rows[i] == 0 ? rowHeight / 4 : -rowHeight / 4;
                // Each column is tagged with its index, and its scroll view is the one that gets
                // dragged.
                columns.findViewWithTag(i).findViewById(R.id.custom_scrollview_0)
                        .scrollTo(0, rows[i] * rowHeight + off);
                // Gives this column time to settle before the next one is dragged.
                AppHost.run(400);
            }
        }
        return dialog;
    }

    /**
     * Picks the given rows in the row's dialog, confirms with the complete button, and lets the
     * screen update.
     */
    private void complete(int cell, int... rows) throws InterruptedException {
        pick(activity.findViewById(cell), rows).findViewById(R.id.complete_button).performClick();
        AppHost.idle();
    }

    @Test
    public void opensWithStoredValuesInItsOrientation() throws Exception {
        // Only the run time and the main background are stored; the other rows show defaults (wait
        // 10 s as 00:10, font simple_light, break sound sound_2). 75 s shows as 01:15.
        Preferences.setRunTime(app, 75);
        Preferences.saveString(app, "BACK_GROUND_KEY_2", "orange");
        open();
        assertEquals("01:15", text(activity, R.id.setting_text_exercise_time));
        assertEquals("00:10", text(activity, R.id.setting_text_wait_time));
        assertEquals("simple_light", text(activity, R.id.setting_text_font_selected));
        assertEquals("sound_2", text(activity, R.id.setting_text_sound_br_selected));
        assertEquals(R.drawable.orange, imageOf(activity.findViewById(R.id.setting_image_back_view_selected)));
        // The repeat image is visible because the default round count is 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_image_round_repeat).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void timeAndRoundPickersStoreAndShowTheChoice() throws Exception {
        open();
        // In the four-column time picker, rows 2 and 30 are picked in columns 0 and 2 while
        // columns 1 and 3 stay as they are. That shows 02:30 and stores 2 * 60 + 30 = 150.
        complete(R.id.setting_cell_time_exercise, 2, -1, 30, -1);
        assertEquals("02:30", text(activity, R.id.setting_text_exercise_time));
        complete(R.id.setting_cell_time_break, 0, -1, 45, -1);
        assertEquals("00:45", text(activity, R.id.setting_text_break_time));
        complete(R.id.setting_cell_time_wait, 7, -1);
        assertEquals("00:07", text(activity, R.id.setting_text_wait_time));
        // Picking row 3 shows "3round"; the repeat image is hidden because the count is no longer
        // 0.
        complete(R.id.setting_cell_time_round, 3);
        assertEquals("3round", text(activity, R.id.setting_text_round_selected));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.setting_image_round_repeat).getVisibility());
        TimerSettings stored = Preferences.loadSettings(app);
        assertEquals(150, stored.runTime);
        assertEquals(45, stored.breakTime);
        assertEquals(7, stored.waitTime);
        assertEquals(3, stored.round);
    }

    @Test
    public void fontAndBackgroundPickersStoreAndShowTheChoice() throws Exception {
        open();
        complete(R.id.setting_cell_font, 1);
        assertEquals("simple_serif", text(activity, R.id.setting_text_font_selected));
        // In the background lists, row 0 is matt_blue, row 1 orange and row 2 grass_green, as the
        // checks below show.
        complete(R.id.setting_cell_back_view, 2);
        assertEquals(R.drawable.grass_green, imageOf(activity.findViewById(R.id.setting_image_back_view_selected)));
        // Choosing the main background also repaints the screen's root view; the shadow reports
        // which drawable resource that background was made from.
        assertEquals(R.drawable.grass_green,
                shadowOf(activity.findViewById(R.id.setting_root_view).getBackground()).getCreatedFromResId());
        complete(R.id.setting_cell_back_view_break, 0);
        assertEquals(R.drawable.matt_blue, imageOf(activity.findViewById(R.id.setting_image_back_view_break_selected)));
        complete(R.id.setting_cell_back_view_wait, 1);
        assertEquals(R.drawable.orange, imageOf(activity.findViewById(R.id.setting_image_back_view_wait_selected)));
        TimerSettings stored = Preferences.loadSettings(app);
        assertEquals(R.raw.simple_serif, stored.fontResId);
        assertEquals(R.drawable.grass_green, stored.backgroundResId);
        assertEquals(R.drawable.matt_blue, stored.breakBackgroundResId);
        assertEquals(R.drawable.orange, stored.waitBackgroundResId);
    }

    @Test
    public void soundPickersStoreAndShowTheChoice() throws Exception {
        open();
        // In the sound lists, row 0 is sound_1, row 1 sound_2 and row 2 sound_3.
        complete(R.id.setting_cell_sound_ex, 2);
        complete(R.id.setting_cell_sound_br, 0);
        complete(R.id.setting_cell_sound_end, 1);
        assertEquals("sound_3", text(activity, R.id.setting_text_sound_ex_selected));
        assertEquals("sound_1", text(activity, R.id.setting_text_sound_br_selected));
        assertEquals("sound_2", text(activity, R.id.setting_text_sound_end_selected));
        TimerSettings stored = Preferences.loadSettings(app);
        assertEquals(R.raw.sound_3, stored.exerciseSoundResId);
        assertEquals(R.raw.sound_1, stored.breakSoundResId);
        assertEquals(R.raw.sound_2, stored.endSoundResId);
        // The exercise play button plays the chosen sound through the activity's soundPool.
        activity.findViewById(R.id.setting_imagebtn_play_ex).performClick();
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sound_3));
    }

    @Test
    public void cancellingAPickerChangesNothing() throws Exception {
        open();
        // Rows 9 and 9 would give 09:09; cancelling leaves the default 05:00 on screen and 300 in
        // storage.
        pick(activity.findViewById(R.id.setting_cell_time_exercise), 9, -1, 9, -1)
                .findViewById(R.id.cancel_button).performClick();
        AppHost.idle();
        assertEquals("05:00", text(activity, R.id.setting_text_exercise_time));
        assertEquals(300, Preferences.loadSettings(app).runTime);
    }

    @Test
    public void leavingWhileTheSettingsLoadIsSafe() {
        // The test has no assertions; it fails only if setting up, pausing, stopping or destroying
        // the activity throws.
        CountDownLatch loading = new CountDownLatch(1);
        // Holds the background queue, so the load still runs when the screen leaves view.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
        } finally {
            // Released in finally so the queue is freed even if leaving throws, and later loads on
            // the same executor are not blocked.
            loading.countDown();
        }
    }

    @Test
    public void soundVoiceSwitchIsStored() throws Exception {
        open();
        // Turning voice on stores speechEnabled and makes the exercise-sound row unclickable; the
        // sound switch turns speech off and makes the row clickable again.
        activity.findViewById(R.id.setting_swich_voice).performClick();
        assertTrue(Preferences.loadSettings(app).speechEnabled);
        assertFalse(activity.findViewById(R.id.setting_cell_sound_ex).isClickable());
        activity.findViewById(R.id.setting_swich_sound).performClick();
        assertFalse(Preferences.loadSettings(app).speechEnabled);
        assertTrue(activity.findViewById(R.id.setting_cell_sound_ex).isClickable());
    }

    @Test
    public void languageButtonSwitchesLabelsUnderJapaneseLocale() throws Exception {
        // The Japanese locale applies only while the screen opens and is restored in finally, so
        // other tests keep their locale. The button state set while opening stays as it was.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            open();
        } finally {
            Locale.setDefault(before);
        }
        View button = activity.findViewById(R.id.setting_locale_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Under the Japanese locale the title still starts in English; clicking the button
        // switches the labels and stores ja-JP.
        assertEquals("settings", text(activity, R.id.setting_title));
        button.performClick();
        assertEquals("設定", text(activity, R.id.setting_title));
        assertEquals("英語", text(activity, R.id.setting_locale_btn));
        assertEquals("ja-JP", Preferences.getLanguage(app));
    }

    @Test
    public void shareAndHelpOpenChoosers() throws Exception {
        open();
        // Menu item 1 is share and item 2 is help. Each starts a chooser that carries the real
        // intent in EXTRA_INTENT: share sends the store link as text, and help opens a view
        // intent.
        shadowOf(activity).clickMenuItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.zenbevex.interval",
                send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(2);
        Intent help = shadowOf(activity).getNextStartedActivity();
        Intent view = help.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }
}
