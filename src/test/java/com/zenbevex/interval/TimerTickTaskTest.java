/*
 * Runs TimerTickTask against a created IntervalTimerService one simulated second at a time.
 * prepare stores short times and flags, loads them into the service and sets the phase. tick moves
 * startTime a second back and runs the task once. Every "IntervalTimerService" broadcast is
 * collected in sent. Phase 1 is exercise and phase 2 is break, as the traces below show. The tests
 * cover the countdown cues, phase switches, rounds left, the end broadcast, the notification shown
 * out of view, and how long the call listener stays active.
 */
package com.zenbevex.interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTickTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> sent = new ArrayList<>();
    private IntervalTimerService service;
    private TimerTickTask task;

    @Before
    public void setUp() throws Exception {
        AppHost.resetBroadcastManager();
        service = Robolectric.buildService(IntervalTimerService.class).create().get();
        service.onBind(new Intent());
        // The service sends through the same LocalBroadcastManager that the receiver below is
        // registered on, so its intents end up in sent.
        service.localBroadcastManager = LocalBroadcastManager.getInstance(app);
        service.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("IntervalTimerService"));
        // The task reads and changes the service's fields on each run; the tests then check those
        // fields directly.
        task = new TimerTickTask(service);
    }

    /** Exercise 2 s, break 1 s, wait 1 s, the given rounds, ready at the start of a phase. */
    private void prepare(int round, boolean speech, boolean vibration, int phase) {
        Preferences.setRunTime(app, 2);
        Preferences.setBreakTime(app, 1);
        Preferences.setWaitTime(app, 1);
        Preferences.setRound(app, round);
        Preferences.setSpeechEnabled(app, speech);
        Preferences.setVibrationEnabled(app, vibration);
        // After these steps the service's counters hold the stored values, as the first test shows
        // with runTimeLeft at 2 before any second has passed.
        service.timerSettings = Preferences.loadSettings(app);
        service.loadSounds();
        service.saveSettings();
        service.saveRound();
        service.phase = phase;
    }

    private void tick() {
        // A startTime exactly one second back makes each run count as one elapsed second; with
        // startTime set to now, as in the first test, nothing changes.
        service.startTime = System.currentTimeMillis() - 1000;
        task.run();
        AppHost.idle();
    }

    /**
     * tts and soundPool are private static fields of the service, so they are read by reflection.
     */
    private static Object serviceStatic(String name) throws Exception {
        Field field = IntervalTimerService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private Intent last() {
        return sent.get(sent.size() - 1);
    }

    @Test
    public void nothingHappensBeforeASecondHasPassed() {
        prepare(1, false, false, 1);
        service.startTime = System.currentTimeMillis();
        task.run();
        AppHost.idle();
        assertEquals(2, service.runTimeLeft);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void spokenCountdownWithVibrationWhenOn() throws Exception {
        // Exercise is 2 s. The first tick leaves 1 s, which is spoken as "1" with a 100 ms
        // vibration. The second tick ends the exercise, speaks the break start and vibrates for
        // 1000 ms.
        prepare(0, true, true, 1);
        tick();
        TextToSpeech tts = (TextToSpeech) serviceStatic("tts");
        assertEquals("1", shadowOf(tts).getLastSpokenText());
        assertEquals(100, shadowOf(service.vibrator).getMilliseconds());
        tick();
        assertEquals("start break time", shadowOf(tts).getLastSpokenText());
        assertEquals(1000, shadowOf(service.vibrator).getMilliseconds());
        service.startTimer();
        service.stopTimer();
        assertEquals("start interval timer", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void soundCountdownWithoutVibrationWhenOff() throws Exception {
        // With speech off, each countdown second plays sound_min with no vibration; the break
        // sound, sound_2 by default, plays only on the second tick, when the break starts.
        prepare(0, false, false, 1);
        tick();
        SoundPool pool = (SoundPool) serviceStatic("soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_min));
        assertFalse(shadowOf(service.vibrator).isVibrating());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_2));
        tick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_2));
    }

    @Test
    public void phaseSwitchesAtMinusOneAndRoundsCountOnlyAfterExercise() throws Exception {
        // Trace with 2 rounds: ticks 1 and 2 take the exercise from 2 to 0 without a switch. Tick
        // 3 reaches -1, so phase 2 begins, roundsLeft drops to 1 and breakTimeLeft is 1. Ticks 4
        // and 5 end the break, and phase 1 restarts at 2 s with roundsLeft still 1. Ticks 6 and 7
        // then send continue false and play the end sound, sound_3.
        prepare(2, false, false, 1);
        tick();
        tick();
        assertEquals(1, service.phase);
        assertFalse(last().getBooleanExtra("switch", true));
        tick();
        assertEquals(2, service.phase);
        assertTrue(last().getBooleanExtra("switch", false));
        assertEquals(1, service.roundsLeft);
        assertEquals(1, service.breakTimeLeft);
        tick();
        tick();
        assertEquals(1, service.phase);
        assertEquals(1, service.roundsLeft);
        assertEquals(2, service.runTimeLeft);
        tick();
        tick();
        assertFalse(last().getBooleanExtra("continue", true));
        assertTrue(shadowOf((SoundPool) serviceStatic("soundPool")).wasResourcePlayed(R.raw.sound_3));
    }

    @Test
    public void roundZeroRepeatsWithoutEnd() {
        // With 0 rounds, three ticks switch to the break with continue true, and roundsLeft stays
        // 0, so no end is ever reached.
        prepare(0, false, false, 1);
        tick();
        tick();
        tick();
        assertTrue(last().getBooleanExtra("continue", false));
        assertEquals(2, service.phase);
        assertEquals(0, service.roundsLeft);
    }

    @Test
    public void notificationInsteadOfBroadcastsWhileOutOfView() {
        prepare(2, false, false, 1);
        // Once the foreground notification is up, ticks send no broadcasts; after three ticks the
        // notification text shows the break with round 1 of 2, spaced as the service writes it.
        service.showForegroundNotification();
        tick();
        tick();
        tick();
        assertTrue(sent.isEmpty());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("BREAK  round 1 - 2",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void callListenerHearsCallsOnlyWhileTheServiceLives() {
        ServiceController<IntervalTimerService> controller = Robolectric.buildService(IntervalTimerService.class);
        final List<Integer> states = new ArrayList<>();
        // The listener is set before create; it records each state and then passes it on to
        // CallStateListener.
        controller.get().phoneListener = new CallStateListener(controller.get()) {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                states.add(state);
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        controller.create().get().onBind(new Intent());
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.idle();
        controller.destroy();
        // Sent after destroy, so it must not be recorded; only the initial IDLE and the RINGING
        // while the service lived are expected.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.idle();
        // Registering reports the current state first.
        assertEquals(Arrays.asList(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING), states);
    }
}
