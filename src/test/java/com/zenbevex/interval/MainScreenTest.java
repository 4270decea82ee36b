/*
 * Drives MainActivity end to end through AppHost, after writing the run, break, wait and round
 * values to Preferences. The tests check screen text, background images, played sounds, the
 * notification, the wake lock, the seek bars, the dialogs and the rating prompt. run() advances
 * both the looper clock and wall time, so these tests take real seconds.
 */
package com.zenbevex.interval;

import static com.zenbevex.interval.AppHost.imageOf;
import static com.zenbevex.interval.AppHost.run;
import static com.zenbevex.interval.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Settings are written before AppHost.launch, so the load the launch waits for reads them.
     */
    private MainActivity launch(int run, int rest, int wait, int round) throws Exception {
        Preferences.setRunTime(app, run);
        Preferences.setBreakTime(app, rest);
        Preferences.setWaitTime(app, wait);
        Preferences.setRound(app, round);
        return AppHost.launch();
    }

    @Test
    public void startShowsStoredSettings() throws Exception {
        // 90 s shows as 01:30, and with 3 rounds set and none used the label reads round 3 - 3.
        MainActivity activity = launch(90, 20, 5, 3);
        assertEquals("01:30", text(activity, R.id.main_time));
        assertEquals("READY", text(activity, R.id.main_state));
        assertEquals("00:20", text(activity, R.id.main_break_time));
        assertEquals("00:05", text(activity, R.id.main_wait_time));
        assertEquals("round 3 - 3", text(activity, R.id.main_round));
        assertEquals(R.drawable.matt_blue, imageOf(activity.findViewById(R.id.main_back_exercise)));
        assertEquals(R.drawable.orange, imageOf(activity.findViewById(R.id.main_back_break)));
    }

    @Test
    public void runGoesThroughPhasesWithCuesAndEndsAfterItsRounds() throws Exception {
        // Short phases, so a two-round run ends inside the loop's cap of 150 samples taken 100 ms
        // apart, about 15 s.
        MainActivity activity = launch(2, 1, 1, 2);
        activity.findViewById(R.id.main_start_btn).performClick();
        // Gives the start button's fade time to finish.
        run(300);
        assertEquals("STOP", text(activity, R.id.main_start_btn));
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 150 && MainActivity.timerService.isTimerRunning(); i++) {
            run(100);
            // A set, so each state, time and round label counts once, however many samples catch
            // it.
            seen.add(text(activity, R.id.main_state) + " " + text(activity, R.id.main_time));
            seen.add(text(activity, R.id.main_round));
        }
        // Time for the final refresh after the run ends.
        run(600);
        assertTrue(seen.toString(), seen.contains("WAIT 00:00"));
        assertTrue(seen.toString(), seen.contains("EXERCISE 00:01"));
        assertTrue(seen.toString(), seen.contains("BREAK 00:01"));
        assertTrue(seen.toString(), seen.contains("round 1 - 2"));
        // soundPool is private and static, so it is read by reflection with a null target.
        Field field = IntervalTimerService.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);
        // Each of the four sounds must have played at least once during the run.
        for (int sound : new int[] { R.raw.sound_min, R.raw.sound_1, R.raw.sound_2, R.raw.sound_3 }) {
            assertTrue(shadowOf(pool).wasResourcePlayed(sound));
        }
        assertEquals("START", text(activity, R.id.main_start_btn));
        // After the end the screen is back at phase 0, showing the 2 s exercise time.
        assertEquals("READY 00:02", text(activity, R.id.main_state) + " " + text(activity, R.id.main_time));
    }

    @Test
    public void stopEndsARunAndResetsTheTime() throws Exception {
        // Round 0 repeats without end, so only the stop button ends this run.
        MainActivity activity = launch(30, 10, 3, 0);
        View start = activity.findViewById(R.id.main_start_btn);
        start.performClick();
        // 1.3 s is still inside the 3 s wait lead-in.
        run(1300);
        assertEquals("WAIT", text(activity, R.id.main_state));
        start.performClick();
        // Time for the stop and for the button's fade back to START.
        run(1500);
        assertFalse(MainActivity.timerService.isTimerRunning());
        assertEquals("READY 00:30", text(activity, R.id.main_state) + " " + text(activity, R.id.main_time));
        assertEquals("START", text(activity, R.id.main_start_btn));
    }

    @Test
    public void runOutOfViewShowsNotificationAndHoldsWakeLockWhileScreenIsOff() throws Exception {
        // A 20 s wait keeps the run in its lead-in for the whole test.
        MainActivity activity = launch(30, 10, 20, 0);
        IntervalTimerService service = MainActivity.timerService;
        activity.findViewById(R.id.main_start_btn).performClick();
        // Stopping the activity while the timer runs makes onStop show the foreground
        // notification.
        AppHost.controller.pause().stop();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // With round 0, the notification text carries the repeat wording instead of a count.
        assertEquals("WAIT  round--repeat",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Screen off makes the service hold a wake lock; screen on releases it and clears the
        // field.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        PowerManager.WakeLock lock = service.wakeLock;
        assertTrue(lock.isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHost.idle();
        assertFalse(lock.isHeld());
        assertNull(service.wakeLock);

        // Back in view, onStart drops the notification and leaves the foreground state.
        AppHost.controller.start().resume();
        assertNull(service.notification);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Stops the service's timer so it does not keep running after the test.
        service.stopTimer();
    }

    @Test
    public void vibrationButtonFlipsSettingAndIcon() throws Exception {
        MainActivity activity = launch(30, 10, 5, 0);
        View button = activity.findViewById(R.id.main_vib_btn);
        // Fresh preferences start with vibration off.
        assertEquals(R.drawable.ic_action_vib_off, imageOf(button));
        button.performClick();
        // Waits out the icon's fade.
        run(300);
        // The flip is persisted, not only held in memory.
        assertTrue(Preferences.loadSettings(app).vibrationEnabled);
        assertEquals(R.drawable.ic_action_vib, imageOf(button));
        button.performClick();
        run(300);
        assertFalse(Preferences.loadSettings(app).vibrationEnabled);
        assertEquals(R.drawable.ic_action_vib_off, imageOf(button));
    }

    @Test
    public void barsSetBrightnessAndVolumeThenHide() throws Exception {
        MainActivity activity = launch(30, 10, 5, 0);
        activity.findViewById(R.id.main_bar_btn).performClick();
        run(400);
        SeekBar disp = (SeekBar) activity.findViewById(R.id.main_disp_bar);
        SeekBar volume = (SeekBar) activity.findViewById(R.id.main_volume_bar);
        assertEquals(View.VISIBLE, disp.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timers).getVisibility());

        // setProgress from code reaches the listener with fromUser false, so the test calls the
        // listener again as a user change.
        disp.setProgress(49);
        shadowOf(disp).getOnSeekBarChangeListener().onProgressChanged(disp, 49, true);
        // Progress 49 stores 50, which becomes 0.5.
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        volume.setProgress(3);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A real sleep past the 3 s hide delay, then time for the bars to fade.
        Thread.sleep(3200);
        run(500);
        assertEquals(View.INVISIBLE, disp.getVisibility());
        assertEquals(View.INVISIBLE, volume.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timers).getVisibility());
    }

    @Test
    public void settingsOpenAfterConfirmAndBackReturns() throws Exception {
        MainActivity activity = launch(30, 10, 5, 0);
        activity.findViewById(R.id.main_setting_btn).performClick();
        // Confirming the dialog starts SettingActivity and finishes this activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Back in settings leads to the main screen again.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backKeyClosesTheAppOnlyOnConfirm() throws Exception {
        MainActivity activity = launch(30, 10, 5, 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // The negative button only closes the dialog; the activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptAfterEnoughStartsAndEachAnswer() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        // One start short of the threshold; the launch is expected to reach it and show the
        // prompt.
        prefs.edit().putInt("START_COUNT_KEY", RatePrompt.STARTS_BEFORE_PROMPT - 1).commit();
        MainActivity activity = launch(30, 10, 5, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        // Rate now opens the store page for this package and saves the choice, so a further show
        // adds no dialog.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenbevex.interval",
                store.getDataString());
        RatePrompt.show(activity);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the flag brings the prompt back, since the count is still at the threshold.
        RatePrompt.saveChoice(app, false);
        RatePrompt.show(activity);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // No, thanks also saves the choice.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(prefs.getBoolean("RATE_CHOSEN_KEY", false));

        RatePrompt.saveChoice(app, false);
        RatePrompt.show(activity);
        // Cancelling zeroes the count and leaves the flag false.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppHost.idle();
        assertEquals(0, prefs.getInt("START_COUNT_KEY", -1));
        assertFalse(prefs.getBoolean("RATE_CHOSEN_KEY", false));
    }
}
