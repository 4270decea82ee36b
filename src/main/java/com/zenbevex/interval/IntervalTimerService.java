package com.zenbevex.interval;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bugsense.trace.BugSenseHandler;

import java.util.Locale;
import java.util.Timer;

/**
 * timer, soundPool and tts are static, so they are shared by every instance of the service.
 */
public class IntervalTimerService extends Service implements TextToSpeech.OnInitListener {
	static Timer timer = null;    // Timer object
	private static SoundPool soundPool;   	// Simple sound player
	private static int streamId = 0;   	// Stream of the last played sound
	private static TextToSpeech tts = null;    // For speaking the time
	long startTime = 0;            // Time set at last start
	public boolean firstStart = true;   // True until the start announcement has been spoken
	public Notification notification = null;  // Use to post a notification while backgrounded
	static final String [] digits = {"0", "1", "2", "3"};
	static PendingIntent contentIntent = null; 
	static long lastScreenEventTime = 0;

	public TimerSettings timerSettings;

	public int runTimeLeft, breakTimeLeft, waitTimeLeft, roundsLeft;	// Seconds left in each phase, rounds left
	static int soundStart, soundRest, soundMin, soundEnd;   					// Sound identifiers

	public int phase = 0;    // Running phase, as MainActivity.stateLabels indexes it
	private ServiceScreenReceiver screenReceiver = null; 
	PowerManager.WakeLock wakeLock = null;
	public Vibrator vibrator = null;  // Need to stop vibration when leaving the service 
	public boolean screenOn = true;
	
	public LocalBroadcastManager localBroadcastManager;

	public boolean paused = false;    // True when timer paused
	PhoneStateListener phoneListener = new CallStateListener(this);

	// Event hook, no event codes are handled
	final void handleEvent(int eventCode, String message) {
		switch (eventCode) {
		default:
			return;
		}
	}

	// Speak a string, needs to be in local code as only the context of the service is available
	void speak(String buf) { 
		// When the engine doesn't exist yet, this call only creates it and buf is not spoken; the
		// engine reports readiness later through onInit.
		if (tts == null) {
			tts = new TextToSpeech(this, this);
		}
		else if (buf.length() > 0){
			if (tts.isSpeaking()) {
				tts.stop();
			}
			// QUEUE_FLUSH drops anything still queued, so only the newest announcement plays.
			tts.speak(buf, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	// Starts or resumes timer
	public void startTimer() {
		// Cancels the previous timer so a restart never leaves two of them ticking.
		if (timer != null) {
			timer.cancel();
		}
		startTime = System.currentTimeMillis();

		timer = new Timer();						// One new timer
		TimerTickTask tickTask = new TimerTickTask(this);
		// A 30 ms period gives about 33 ticks per second.
		timer.schedule(tickTask, 500, 30);		// Initial delay is half a second, period is 30 ms
		// Spoken only once per service instance, since firstStart never becomes true again.
		if (timerSettings.speechEnabled&&firstStart) {
			speak("start interval timer");			// Indicate new timer 
			firstStart = false;
		}
	}
	// True while the timer is running
	public boolean isTimerRunning() {
		return (timer != null);
	}
	// Check to see if settings have changed since app last saved.
	final boolean matchesSavedSettings() {
		// Compares only the three durations; round is saved separately by saveRound.
		return (runTimeLeft == timerSettings.runTime && breakTimeLeft == timerSettings.breakTime &&
				waitTimeLeft == timerSettings.waitTime);
	}
	// Stop the timer, cancel timer and reset values
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		notification = null;
		contentIntent = null;
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	/*
	 * Play a sound given its sound id
	 */
	public void playSound(int value) {
		// streamId is kept so stopSound can stop the last sound played.
		streamId = soundPool.play(value, 1.0f, 1.0f, 0, 0, 0.0f);
	}

	// Shows a topstatus notification while in background.
	@SuppressWarnings("deprecation")
	public void showForegroundNotification () {
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.tickerText = "Moved to background Interval Timer!";
		Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);  
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		String roundStatus;
		// roundsLeft 0 shows "round--repeat". Round 3 with round 5 shows "round 3 - 5".
		if (roundsLeft == 0)
			roundStatus = "round--repeat";
		else
			roundStatus = "round " + roundsLeft + " - " + timerSettings.round;
		
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		// phase must be a valid index into MainActivity.stateLabels.
		notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), MainActivity.stateLabels[phase] + "  " + roundStatus, contentIntent);
		// Prepare to live forever (until killed)
		startForeground(12345, notification); 
	}

	/*
	 * Load all the sounds
	 */
	public void loadSounds() {
		// Set up sound stuff
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundStart = soundPool.load(this, timerSettings.exerciseSoundResId, 1);
		soundRest = soundPool.load(this, timerSettings.breakSoundResId, 1);
		soundEnd = soundPool.load(this, timerSettings.endSoundResId, 1);
		soundMin = soundPool.load(this, R.raw.sound_min, 1);
		// Setup for speaking
		if (tts == null) {
			tts = new TextToSpeech(this, this);
		}
	}

	// Stop the currently playing sound
	public void stopSound() {
		soundPool.stop(streamId);
	}
	// Save settings associated with main activity
	public void saveSettings() {
		runTimeLeft = timerSettings.runTime;
		breakTimeLeft = timerSettings.breakTime;
		waitTimeLeft = timerSettings.waitTime;
	}

	public void saveRound() {
		roundsLeft = timerSettings.round;
	}
	// Stop the TTS from speaking
	public void stopSpeech() {
		// Stop the text to speech if needed
		if (tts != null && tts.isSpeaking()) {
			tts.stop();
		}
	}
	// Return binder object if service if running
	@Override
	public IBinder onBind(Intent i) {
		AppDelegate.logDebug("in onBind");
		// Each bind resets phase and registers a new screen receiver; onDestroy unregisters
		// it.
		phase = 0;
   		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		screenReceiver = new ServiceScreenReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);
		// Release any wake lock still held
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		return new ServiceBinder(this);
	}
	// Called when service is created
	@Override
	public void onCreate() {
		super.onCreate(); 
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		if (!AppDelegate.debugEnabled) {
			//Bugsense for crash tracking
			BugSenseHandler.initAndStartSession(this.getApplication(), "YOUR_BUGSENSE_API_KEY");
		}
	}
	// Clean up on destruction of service.
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if (soundPool != null) {
			soundPool.unload(soundStart);
			soundPool.unload(soundRest);
			soundPool.unload(soundMin);
			soundPool.release();
			soundPool = null;
		}
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		// Unregister the screen receiver
		unregisterReceiver(screenReceiver);
		screenReceiver = null;
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	// Called when the speech engine has been initialized
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Locale locale = Locale.ENGLISH;
			if (tts == null) {
				tts = new TextToSpeech(this, this);
			}
			else {
				tts.setEngineByPackageName("com.google.android.tts");
				// Negative codes mean the language is missing or unsupported, so the engine's
				// current language is kept.
				if ( tts.isLanguageAvailable(locale)  >= TextToSpeech.LANG_AVAILABLE) {
					tts.setLanguage(locale);
				}
				else {
					AppDelegate.logDebug("Error SetLocale");

				}
			}
		} else {
			AppDelegate.logDebug("Error Init");
		}
	}
	@Override
	public boolean onUnbind(Intent i) {
		// Returning true sends later binds to onRebind instead of onBind, so the onBind setup does
		// not run again for them.
		return true;   // On unbind, call onRebind when anyone else rebinds.
	}
	@Override
	public void onRebind(Intent i) {
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
