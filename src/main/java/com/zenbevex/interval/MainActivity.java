/*
 * Drives the timer's main screen from IntervalTimerService. onCreate registers a local receiver
 * for the "IntervalTimerService" action and binds the service. After that, every view method reads
 * phase, time left, rounds and settings from the static timerService, so none of them may run
 * before it is set. Clicks start or stop a run, flip vibration, show the brightness and volume
 * bars, or confirm a trip to settings. While a run is going, onStop shows the service's foreground
 * notification, and onStart takes it away again.
 */
package com.zenbevex.interval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;

/**
 * The main screen: shows the running phase of the interval timer service and starts and stops it.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Static and package-visible, so it outlives any one activity instance; it starts null, which
	 * is why onStop checks it before use.
	 */
	static IntervalTimerService timerService = null;
	// Window brightness in percent; 0 means no override
	public static int savedBrightness = 0;
	// Indexed by the service's phase: 0 before a run, 1 exercise, 2 break, 5 the wait lead-in
	static String[] stateLabels = { "READY", "EXERCISE", "BREAK", "", "", "WAIT" };

	LocalBroadcastManager broadcastManager;
	LoadSettingsTask loadTask = null;
	Handler handler;
	boolean loading = true;   // True until the settings have been loaded
	boolean dispBarShown = false;
	boolean volumeBarShown = false;
	boolean navigatingAway = false;   // True once finish() was called on the way to settings

	private TimerBroadcastReceiver receiver;
	private MainServiceConnection connection;
	/**
	 * The one pending hide; scheduleHide replaces it on every touch of a bar.
	 */
	private Timer hideTimer = null;
	/**
	 * The background view now showing; it stays null until animateBackground first runs, which
	 * then takes the exercise background as the starting point.
	 */
	private View currentBackground;
	private AudioManager audioManager;

	private int[] textIds = { R.id.main_state, R.id.main_time,
			R.id.main_exercise_time, R.id.main_break_time, R.id.main_wait_time,
			R.id.main_round, R.id.main_start_btn };

	/*** Views ***/

	final void showPhaseTime() {
		// Phases 0 and 1 both show runTimeLeft, so before a run the screen shows the full exercise
		// time, as 01:30 for 90 s in startShowsStoredSettings.
		int time = timerService.runTimeLeft;
		if (timerService.phase == 2) {
			time = timerService.breakTimeLeft;
		} else if (timerService.phase == 5) {
			time = timerService.waitTimeLeft;
		}
		findTextView(R.id.main_time).setText(TimeFormat.formatTime(time));
		// stateLabels pads indices 3 and 4 only so that phase 5 can index it directly; a phase
		// above 5 would throw.
		findTextView(R.id.main_state).setText(stateLabels[timerService.phase]);
	}

	/**
	 * Rounds left against the set rounds, as the notification words it; round 0 shows the repeat
	 * mark instead.
	 */
	final void updateRoundDisplay() {
		TextView round = findTextView(R.id.main_round);
		ImageView repeat = findImageView(R.id.main_round_repeat);
		if (timerService.timerSettings.round == 0) {
			round.setVisibility(View.INVISIBLE);
			repeat.setVisibility(View.VISIBLE);
		} else {
			repeat.setVisibility(View.INVISIBLE);
			round.setVisibility(View.VISIBLE);
			// With 3 rounds set and all of them left it reads "round 3 - 3"; the run test later
			// sees "round 1 - 2".
			round.setText("round " + timerService.roundsLeft + " - "
					+ timerService.timerSettings.round);
		}
	}

	final void updateTimeLabels() {
		TimerSettings settings = timerService.timerSettings;
		findTextView(R.id.main_exercise_time).setText(TimeFormat.formatTime(settings.runTime));
		findTextView(R.id.main_break_time).setText(TimeFormat.formatTime(settings.breakTime));
		findTextView(R.id.main_wait_time).setText(TimeFormat.formatTime(settings.waitTime));
	}

	// Marks the set-time label of the running phase
	final void updateUnderlines() {
		int[] labels = { R.id.main_exercise_time, R.id.main_break_time, R.id.main_wait_time };
		// Parallel to labels; phase 0 matches none, so before a run no label is underlined.
		int[] phases = { 1, 2, 5 };
		for (int i = 0; i < labels.length; i++) {
			TextView label = findTextView(labels[i]);
			if (phases[i] == timerService.phase) {
				// OR and AND-NOT touch only the underline bit and keep the label's other paint
				// flags.
				label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} else {
				label.setPaintFlags(label.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
		}
	}

	final void applyBackgrounds() {
		TimerSettings settings = timerService.timerSettings;
		findImageView(R.id.main_back_exercise).setImageResource(settings.backgroundResId);
		findImageView(R.id.main_back_break).setImageResource(settings.breakBackgroundResId);
		findImageView(R.id.main_back_wait).setImageResource(settings.waitBackgroundResId);
	}

	// Cross-fades to the background of the running phase
	final void animateBackground(int time) {
		View target = findView(R.id.main_back_exercise);
		if (timerService.phase == 2) {
			target = findView(R.id.main_back_break);
		} else if (timerService.phase == 5) {
			target = findView(R.id.main_back_wait);
		}
		if (currentBackground == null) {
			currentBackground = findView(R.id.main_back_exercise);
		}
		// Nothing animates when the phase keeps the same background, so calling this again in the
		// same phase does not restart the fade.
		if (target != currentBackground) {
			AnimationUtils.crossFade(currentBackground, target, time);
			currentBackground = target;
		}
	}

	// The times blink once
	final void blinkTimes(int time) {
		AnimationUtils.fadeOutThen(findView(R.id.timers), time, time, null);
	}

	final void loadFont() {
		Typeface typeface = FontUtils.loadTypeface(this, timerService.timerSettings.fontResId);
		for (int id : textIds) {
			findTextView(id).setTypeface(typeface);
		}
	}

	final void applyBrightness() {
		if (savedBrightness != 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Converts percent to the window's 0 to 1 scale: 50 becomes 0.5.
			lp.screenBrightness = (float) (0.01 * savedBrightness);
			getWindow().setAttributes(lp);
		}
	}

	// Start label, state label, time, round, the mark of the running phase and its background
	final void refreshTimerViews(boolean running) {
		// The follow-up after the fade depends on the new state; the tests see the label read STOP
		// while running and START after a stop.
		AnimationUtils.fadeOutThen(findView(R.id.main_start_btn), 200, 200,
				running ? new StartButtonStopper(this) : new StartButtonStarter(this));
		showPhaseTime();
		updateRoundDisplay();
		updateUnderlines();
		animateBackground(1000);
	}

	/*** Timer ***/

	/**
	 * Stops the service's timer and resets the run. Only a stop by the user cuts off the cue that
	 * is playing.
	 */
	final void stopTimer(boolean byUser) {
		timerService.stopTimer();
		if (byUser) {
			timerService.stopSound();
			timerService.stopSpeech();
			if (timerService.vibrator != null) {
				timerService.vibrator.cancel();
			}
		}
		// Back to phase 0, so the next refresh reads READY with the full exercise time, as
		// stopEndsARunAndResetsTheTime shows with 00:30.
		timerService.phase = 0;
		timerService.saveSettings();
		timerService.saveRound();
	}

	private void startTimer() {
		// Every run opens with the wait lead-in; the phase is set before the saves and before the
		// timer starts.
		timerService.phase = 5;
		timerService.saveSettings();
		timerService.saveRound();
		timerService.startTimer();
		refreshTimerViews(true);
	}

	/*** Brightness and volume bars ***/

	private void showSeekBars() {
		SeekBar dispBar = (SeekBar) findView(R.id.main_disp_bar);
		SeekBar volumeBar = (SeekBar) findView(R.id.main_volume_bar);
		// Inverse of onProgressChanged: a stored 50 shows as 49, and no override shows as 99.
		dispBar.setProgress(savedBrightness == 0 ? 99 : savedBrightness - 1);
		// The bar's range is the music stream's own index range, so progress is a volume index
		// with no scaling.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		findView(R.id.timers).setVisibility(View.INVISIBLE);
		dispBar.setVisibility(View.VISIBLE);
		volumeBar.setVisibility(View.VISIBLE);
		AnimationUtils.fadeVisibility(dispBar, 300, true, null);
		AnimationUtils.fadeVisibility(volumeBar, 300, true, null);
		dispBarShown = true;
		volumeBarShown = true;
		scheduleHide();
	}

	// Hides the bars a few seconds after the last touch
	private void scheduleHide() {
		if (hideTimer != null) {
			// Cancelling drops the earlier task, so only the latest touch counts toward the 3 s.
			hideTimer.cancel();
		}
		// A new Timer each time, since a cancelled java.util.Timer refuses further schedules.
		hideTimer = new Timer();
		hideTimer.schedule(new UiPostTask(this), 3000);
	}

	final void hideSeekBars() {
		AnimationUtils.fadeVisibility(findView(R.id.main_disp_bar), 300, false,
				new TimersViewToggle(this, false));
		AnimationUtils.fadeVisibility(findView(R.id.main_volume_bar), 300, false,
				new TimersViewToggle(this, false));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress in showSeekBars also lands here; without this check it would rewrite
		// brightness and volume and restart the hide delay.
		if (!fromUser) {
			return;
		}
		if (seekBar.getId() == R.id.main_disp_bar) {
			// The + 1 keeps the stored value at 1 or more, since 0 means no override; a bar at 49
			// stores 50, which applyBrightness turns into 0.5.
			savedBrightness = progress + 1;
			applyBrightness();
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
		scheduleHide();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/*** Events ***/

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.main_start_btn) {
			if (timerService.isTimerRunning()) {
				stopTimer(true);
				// startTimer refreshes the views itself, but a stop needs the refresh here.
				refreshTimerViews(false);
			} else {
				startTimer();
			}
		} else if (view.getId() == R.id.main_vib_btn) {
			TimerSettings settings = timerService.timerSettings;
			// Flipped in the shared settings and persisted at once, so the service's copy and a
			// later reload agree.
			settings.vibrationEnabled = !settings.vibrationEnabled;
			Preferences.setVibrationEnabled(this, settings.vibrationEnabled);
			AnimationUtils.fadeOutAndSetImage(findImageView(R.id.main_vib_btn),
					settings.vibrationEnabled ? R.drawable.ic_action_vib
							: R.drawable.ic_action_vib_off, 100, 100);
		} else if (view.getId() == R.id.main_bar_btn) {
			showSeekBars();
		} else if (view.getId() == R.id.main_setting_btn) {
			DialogUtils.showConfirmDialog("Settings", "Stop the timer and open the settings?",
					new SettingsOpener(this), this);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event opens the dialog, so the key's up event cannot open a second one;
		// returning true keeps the default back handling from finishing the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			DialogUtils.showConfirmDialog("Exit", "Stop the timer and exit?",
					new ExitOpener(this), this);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	final View findView(int id) {
		return findViewById(id);
	}

	final TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	final ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	/*** Life cycle ***/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handler = new Handler();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		findView(R.id.main_start_btn).setOnClickListener(this);
		findView(R.id.main_vib_btn).setOnClickListener(this);
		findView(R.id.main_bar_btn).setOnClickListener(this);
		findView(R.id.main_setting_btn).setOnClickListener(this);
		((SeekBar) findView(R.id.main_disp_bar)).setOnSeekBarChangeListener(this);
		((SeekBar) findView(R.id.main_volume_bar)).setOnSeekBarChangeListener(this);

		// The service broadcasts its ticks through this manager
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new TimerBroadcastReceiver(this);
		// A broadcast reaches this receiver only if its action matches this string exactly.
		broadcastManager.registerReceiver(receiver, new IntentFilter("IntervalTimerService"));

		connection = new MainServiceConnection(this);
		// Binding is asynchronous, so timerService is not ready yet in onCreate; BIND_AUTO_CREATE
		// creates the service if it is not running.
		bindService(new Intent(this, IntervalTimerService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Back in view: the notification goes, so ticks reach this screen again
		if (!loading && timerService.notification != null) {
			// stopForeground(true) also removes the notification; clearing the field keeps this
			// block from running again on the next start.
			timerService.stopForeground(true);
			timerService.notification = null;
			animateBackground(0);
			refreshTimerViews(timerService.isTimerRunning());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// navigatingAway skips the notification when leaving for settings, and the null check
		// covers a stop that comes before the service is bound.
		if (!navigatingAway && timerService != null && timerService.isTimerRunning()) {
			timerService.showForegroundNotification();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		broadcastManager.unregisterReceiver(receiver);
		unbindService(connection);
	}
}
