/*
 * Drives the timer settings screen, where each row (exercise, break and wait time, font, three
 * backgrounds, three sounds, rounds) opens a DrumPickerDialog preset to its current value and
 * hands the choice to one of the listener fields. onCreate wires every row to onClick, builds the
 * minute and round columns, reads the name arrays from resources and starts a LoadSettingsTask;
 * `settings` starts null, and fadeSoundRows, loadSounds, applyFont and updateRoundLabel need it
 * set first. The sound/voice switch flips speechEnabled, saves it and re-dims the sound rows. The
 * back key and back button both reopen MainActivity, passing the static brightness on.
 */
package com.zenbevex.interval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.zenbevex.interval.picker.DrumPickerDialog;
import com.zenbevex.interval.picker.OnCompleteListener;

import java.util.ArrayList;
import java.util.Locale;

public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Brightness percentage shared across instances; onCreate applies it as 0.01 × value (40
	 * becomes 0.4 screen brightness), 0 leaves the window untouched, and onDestroy resets it to 0
	 * after returnToMain has copied it to MainActivity.
	 */
	public static int brightness = 0;
	SoundPool soundPool;
	int exSoundId;
	int brSoundId;
	int soundEndId;
	/**
	 * Sixty zero-padded entries "00".."59", reused as both the minute and the second column of the
	 * time pickers.
	 */
	String[] minutes = new String[60];
	String[] fontNames;
	String[] backGroundNames;
	String[] soundNames;
	/**
	 * Index equals the round count: 0 is "repeat", 3 is "3round", up to "30round", so
	 * settings.round and the stored round pick entries directly.
	 */
	String[] roundNames = new String[31];

	String[] minUnit = { "min" };
	String[] secUnit = { "sec" };
	/**
	 * Only the latest stream is kept, so stopSound stops just the most recent preview.
	 */
	private int streamId;

	/**
	 * Locked flags for the four-column time picker (minutes, "min", seconds, "sec"); true marks
	 * the two unit columns.
	 */
	boolean[] selectionFlags = { false, true, false, true };
	TimerSettings settings = null;
	LoadSettingsTask loadTask = null;

	/**
	 * Order matters: the first 17 ids pair by index with the 17 entries of each label array below,
	 * and applyFont casts all 27 to TextView.
	 */
	private int[] textIds = { R.id.setting_title, R.id.setting_title_time,
			R.id.setting_title_back_view, R.id.setting_title_font,
			R.id.setting_title_sound,

			R.id.setting_text_exercise, R.id.setting_text_break,
			R.id.setting_text_wait, R.id.setting_text_font,
			R.id.setting_text_back_view, R.id.setting_text_back_view_break,
			R.id.setting_text_back_view_wait, R.id.setting_text_sound_ex,
			R.id.setting_text_sound_br, R.id.setting_text_sound_end,
			R.id.setting_text_round, R.id.setting_text_is_speech,

			R.id.setting_swich_sound, R.id.setting_swich_voice,

			R.id.setting_text_exercise_time, R.id.setting_text_break_time,
			R.id.setting_text_wait_time, R.id.setting_text_font_selected,

			R.id.setting_text_sound_ex_selected,
			R.id.setting_text_sound_br_selected,
			R.id.setting_text_sound_end_selected,
			R.id.setting_text_round_selected };

	private String[] japaneseLabels = { "設定", "タイム", "バックカラー", "フォント",
			"サウンド", "エクササイズタイム", "ブレイクタイム", "ウェイトタイム", "フォント名", "エクササイズ",
			"ブレイク", "ウェイト", "エクササイズ開始", "ブレイク開始", "タイマー終了", "ラウンド",
			"サウンド or ボイス？" };

	private String[] englishLabels = { "settings", "TIMES", "BACK VIEWS",
			"FONT", "SOUNDS", "Exercise Time", "Break Time", "Wait Time",
			"Font Name", "Exercise Time", "Break Time", "Wait Time",
			"Exercise Start", "Break Start", "Timer End", "Round",
			"Sound or voice?" };

	/**
	 * Runs only when the device default locale is Locale.JAPAN; elsewhere the toggle button stays
	 * as laid out and the layout's labels stand.
	 */
	private void setupLocale() {
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			findButton(R.id.setting_locale_btn).setVisibility(View.VISIBLE);
			String lang = Preferences.getLanguage(this);
			applyLocale(lang);
			findButton(R.id.setting_locale_btn)
					.setOnClickListener(new LanguageToggleListener(this));
		}
	}

	/**
	 * Handles the tags "ja-JP" and "en-US"; the loop relies on one of them having matched. The
	 * button shows the language it switches to, and only the first labels.length ids get new text.
	 */
	void applyLocale(String l) {
		String[] labels = null;
		if (l.equals("ja-JP")) {
			labels = japaneseLabels;
			findButton(R.id.setting_locale_btn).setText("英語");
		} else if (l.equals("en-US")) {
			labels = englishLabels;
			findButton(R.id.setting_locale_btn).setText("japanese");
		}
		for (int i = 0, len = labels.length; i < len; i++) {
			TextView label = findTextView(textIds[i]);
			label.setText(labels[i]);
		}
	}

	/*** ここまでラベルまわり ***/

	private void setSoundRowsClickable(boolean clickable) {
		findView(R.id.setting_cell_sound_ex).setClickable(clickable);
		findView(R.id.setting_cell_sound_br).setClickable(clickable);
		findView(R.id.setting_cell_sound_end).setClickable(clickable);
	}

	private void setPlayButtonsClickable(boolean clickable) {
		findImageButton(R.id.setting_imagebtn_play_ex).setClickable(clickable);
		findImageButton(R.id.setting_imagebtn_play_br).setClickable(clickable);
		findImageButton(R.id.setting_imagebtn_play_end).setClickable(clickable);
	}

	// Dims the sound rows and disables them while voice output is selected
	private void fadeSoundRows(final int time) {
		int[] rows = { R.id.setting_text_sound_ex,
				R.id.setting_text_sound_ex_selected,
				R.id.setting_text_sound_br,
				R.id.setting_text_sound_br_selected,
				R.id.setting_text_sound_end,
				R.id.setting_text_sound_end_selected,

				R.id.setting_imagebtn_play_ex,
				R.id.setting_imagebtn_play_br, R.id.setting_imagebtn_play_end };

		// The pair handed to animateAlpha: with speech on it is (1.0, 0.30), with speech off
		// (0.30, 1.0), so the sound rows move in the opposite direction to the switch.
		float sound = settings.speechEnabled ? 1.0f : 0.30f;
		float voice = !settings.speechEnabled ? 1.0f : 0.30f;

		if (settings.speechEnabled) {
			AnimationUtils.dimButtonPair(findButton(R.id.setting_swich_sound),
					findButton(R.id.setting_swich_voice), time);
			// Both the row cells and their play buttons lose clickability, so no picker or preview
			// can open while voice is chosen.
			setSoundRowsClickable(false);
			setPlayButtonsClickable(false);
		} else {
			AnimationUtils.dimButtonPair(findButton(R.id.setting_swich_voice),
					findButton(R.id.setting_swich_sound), time);

			setSoundRowsClickable(true);
			setPlayButtonsClickable(true);
		}
		for (int row : rows) {
			View v = findView(row);
			// The exact runtime class picks the typed lookup; views of any other class are
			// skipped.
			Class<? extends View> clazz = v.getClass();
			if (clazz.equals(TextView.class)) {
				AnimationUtils.animateAlpha(findTextView(row), time, sound,
						voice);
			} else if (clazz.equals(ImageButton.class)) {
				AnimationUtils.animateAlpha(findImageButton(row), time, sound,
						voice);
			}
		}
	}

	/**
	 * index selects one of eleven highlight cells; onClick uses 7 and 8 for the exercise and break
	 * sounds, 9 for rounds and 10 for the end sound. The cell is shown, then faded, and
	 * HideLayoutCallback receives it afterwards.
	 */
	void animateCell(int index) {

		int[] cellIds = { R.id.setting_anim_cell_1, R.id.setting_anim_cell_2,
				R.id.setting_anim_cell_3, R.id.setting_anim_cell_4,
				R.id.setting_anim_cell_5, R.id.setting_anim_cell_6,
				R.id.setting_anim_cell_7, R.id.setting_anim_cell_8,
				R.id.setting_anim_cell_9, R.id.setting_anim_cell_10,
				R.id.setting_anim_cell_11 };

		RelativeLayout cell = (RelativeLayout) findView(cellIds[index]);
		cell.setVisibility(View.VISIBLE);
		AnimationUtils.fadeToTranslucent(cell, 50, 500,
				new HideLayoutCallback(this, cell));
	}

	/**
	 * savedBrightness is set before startActivity so MainActivity can read it; finish() removes
	 * this screen from the back stack.
	 */
	private void returnToMain() {
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		MainActivity.savedBrightness = brightness;
		startActivity(intent);
		overridePendingTransition(R.anim.in_appear, R.anim.out_down);
		this.finish();
	}

	// Keeps the screen in the orientation it was opened in
	private void applyOrientation(int orientation) {
		setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Pads single digits, e.g. 5 becomes "05", so entries match the two-digit fields of "mm:ss"
	 * labels.
	 */
	private void fillMinutes() {
		for (int i = 0, len = minutes.length; i < len; i++) {

			if (i < 10) {
				minutes[i] = "0" + String.valueOf(i);
			} else {
				minutes[i] = String.valueOf(i);
			}
		}
	}

	/**
	 * TimeFormat.parseRound turns these labels back into counts.
	 */
	private void fillRounds() {
		int max = roundNames.length;
		for (int i = 0; i < max; i++) {
			if (i == 0) {
				roundNames[i] = "repeat";
			} else {
				roundNames[i] = i + "round";
			}
		}
	}

	private void playSound(final int soundId) {
		// Full left and right volume, priority 0 and loop 0 (one play).
		streamId = soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 0.0F);
	}

	private void shareApp() {
		// Shares a store link built from the package name through a chooser.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=" + getPackageName());
		String dialogTitle = getString(R.string.action_share);
		startActivity(Intent.createChooser(sendIntent, dialogTitle));
	}

	private void openStorePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
				+ getPackageName()));
		String dialogTitle = getString(R.string.action_help);
		startActivity(Intent.createChooser(intent, dialogTitle));
	}

	/*** ここからその他 ***********************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on the press only, so returnToMain runs once per press; every other key
		// goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				returnToMain();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Kept so onDestroy can cancel a picker still on screen.
	 */
	DrumPickerDialog currentPicker;

	@Override
	public void onClick(View view) {
		// Every click first stops any preview that is still playing.
		stopSound();

		if (view.getId() == R.id.setting_swich_sound
				|| view.getId() == R.id.setting_swich_voice) {
			// Either switch button toggles, whichever is pressed; the new value is saved right
			// away.
			settings.speechEnabled = !settings.speechEnabled;
			fadeSoundRows(300);
			Preferences.setSpeechEnabled(this, settings.speechEnabled);
		} else if (view.getId() == R.id.setting_back_btn) {
			AnimationUtils.fadeOutThen(view, 100, 100, null);
			returnToMain();
		} else if (view.getId() == R.id.setting_imagebtn_play_ex) {
			playSound(exSoundId);
			AnimationUtils.fadeOutThen(view, 200, 100, null);
		} else if (view.getId() == R.id.setting_imagebtn_play_br) {
			playSound(brSoundId);
			AnimationUtils.fadeOutThen(view, 200, 100, null);
		} else if (view.getId() == R.id.setting_imagebtn_play_end) {
			playSound(soundEndId);
			AnimationUtils.fadeOutThen(view, 200, 100, null);
		} else {
			ArrayList<String[]> contents = new ArrayList<>();
			int[] selection = null;
			// Shadows the field; time rows copy this.selectionFlags into it, the other rows build
			// their own.
			boolean[] selectionFlags = null;
			OnCompleteListener listener = null;
			int dialogType = 0;
			String title = "";
			String titleContents = "";

			if (view.getId() == R.id.setting_cell_time_exercise) {
				animateCell(0);
				contents.add(minutes);
				contents.add(minUnit);
				contents.add(minutes);
				contents.add(secUnit);
				selection = new int[contents.size()];
				selectionFlags = this.selectionFlags;
				listener = exerciseTimePicker;
				title = findTextView(R.id.setting_title_time).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_exercise)
						.getText().toString();

				// Columns 0 and 2 read minutes and seconds from the label and the unit columns get
				// 0, e.g. "02:30" gives {2, 0, 30, 0}.
				for (int i = 0, len = selection.length; i < len; i++) {
					TextView selected = findTextView(R.id.setting_text_exercise_time);
					int value = readTimePart(i, selected);
					selection[i] = value;
				}
			} else if (view.getId() == R.id.setting_cell_time_break) {
				animateCell(1);
				contents.add(minutes);
				contents.add(minUnit);
				contents.add(minutes);
				contents.add(secUnit);
				selection = new int[contents.size()];
				selectionFlags = this.selectionFlags;
				listener = breakTimePicker;
				title = findTextView(R.id.setting_title_time).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_break).getText()
						.toString();

				for (int i = 0, len = selection.length; i < len; i++) {
					TextView selected = findTextView(R.id.setting_text_break_time);
					int value = readTimePart(i, selected);
					selection[i] = value;
				}
			} else if (view.getId() == R.id.setting_cell_time_wait) {
				animateCell(2);
				contents.add(minutes);
				contents.add(secUnit);
				selection = new int[contents.size()];
				// Two columns, the number list and "sec"; readSecondsPart fills column 0 from the
				// seconds of the label, so "00:15" gives {15, 0}.
				selectionFlags = new boolean[] { false, true };
				listener = waitTimePicker;
				title = findTextView(R.id.setting_title_time).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_wait).getText()
						.toString();

				for (int i = 0, len = selection.length; i < len; i++) {
					TextView selected = findTextView(R.id.setting_text_wait_time);
					int value = readSecondsPart(i, selected);
					selection[i] = value;
				}
			} else if (view.getId() == R.id.setting_cell_font) {
				animateCell(3);
				contents.add(fontNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				// The label's current text is looked up in the font names; no match selects entry
				// 0.
				selection[0] = indexOfText(
						findTextView(R.id.setting_text_font_selected),
						fontNames);
				selectionFlags[0] = false;
				listener = fontPicker;
				title = findTextView(R.id.setting_title_font).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_font).getText()
						.toString();
				dialogType = 1;
			} else if (view.getId() == R.id.setting_cell_back_view) {
				animateCell(4);
				contents.add(backGroundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				// Backgrounds have no label to read, so the preset comes from the stored name
				// under each row's key.
				selection[0] = indexOfString(
						Preferences
								.getBackgroundForKey(this, "BACK_GROUND_KEY_2"),
						backGroundNames);
				selectionFlags[0] = false;
				listener = backViewPicker;
				title = findTextView(R.id.setting_title_back_view).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_back_view)
						.getText().toString();
				dialogType = 2;
			} else if (view.getId() == R.id.setting_cell_back_view_break) {
				animateCell(5);
				contents.add(backGroundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				selection[0] = indexOfString(Preferences
						.getBackgroundForKey(this, "BACK_GROUND_BREAK_KEY_2"),
						backGroundNames);
				selectionFlags[0] = false;
				listener = backViewBreakPicker;
				title = findTextView(R.id.setting_title_back_view).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_back_view_break)
						.getText().toString();
				dialogType = 2;
			} else if (view.getId() == R.id.setting_cell_back_view_wait) {
				animateCell(6);
				contents.add(backGroundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				selection[0] = indexOfString(
						Preferences
								.getBackgroundForKey(this, "BACK_GROUND_WAIT_KEY_2"),
						backGroundNames);
				selectionFlags[0] = false;
				listener = backViewWaitPicker;
				title = findTextView(R.id.setting_title_back_view).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_back_view_wait)
						.getText().toString();
				dialogType = 2;
			} else if (view.getId() == R.id.setting_cell_sound_ex) {
				animateCell(7);
				contents.add(soundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				selection[0] = indexOfText(
						findTextView(R.id.setting_text_sound_ex_selected),
						soundNames);
				selectionFlags[0] = false;
				listener = soundExPicker;
				title = findTextView(R.id.setting_title_sound).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_sound_ex)
						.getText().toString();
				dialogType = 3;
			} else if (view.getId() == R.id.setting_cell_sound_br) {
				animateCell(8);
				contents.add(soundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				selection[0] = indexOfText(
						findTextView(R.id.setting_text_sound_br_selected),
						soundNames);
				selectionFlags[0] = false;
				listener = soundBreakPicker;
				title = findTextView(R.id.setting_title_sound).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_sound_br)
						.getText().toString();
				dialogType = 3;
			} else if (view.getId() == R.id.setting_cell_sound_end) {
				animateCell(10);
				contents.add(soundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				selection[0] = indexOfText(
						findTextView(R.id.setting_text_sound_end_selected),
						soundNames);
				selectionFlags[0] = false;
				listener = soundEndPicker;
				title = findTextView(R.id.setting_title_sound).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_sound_end)
						.getText().toString();
				dialogType = 3;
			} else if (view.getId() == R.id.setting_cell_time_round) {
				animateCell(9);
				contents.add(roundNames);
				selection = new int[1];
				selectionFlags = new boolean[1];
				// The stored round is used as the index directly, since roundNames index equals
				// the round count.
				selection[0] = Preferences.getRound(this);
				selectionFlags[0] = false;
				listener = roundPicker;
				title = findTextView(R.id.setting_title_time).getText()
						.toString();
				titleContents = findTextView(R.id.setting_text_round).getText()
						.toString();
				dialogType = 4;
			}
			// mode tells the dialog which kind of list it shows: 0 time, 1 font, 2 background, 3
			// sound, 4 round.
			DrumPickerDialog dialog = new DrumPickerDialog(this, contents);
			dialog.mode = dialogType;
			dialog.setSelectedIndices(selection);
			dialog.setLockedFlags(selectionFlags);
			dialog.setOnCompleteListener(listener);
			// Window features have to be requested before the dialog's content is set up, so this
			// stays ahead of show().
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.title = title;
			dialog.titleContents = titleContents;
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
			currentPicker = dialog;
		}
	}

	// Reads the minutes (column 0) or seconds (column 2) of an "mm:ss" label
	private int readTimePart(int i, TextView text) {
		// Expects an "mm:ss" label with two-digit fields: "12:05" gives 12 for column 0 and 5 for
		// column 2; any other column gets 0.
		String time = text.getText().toString();
		int part = 0;
		if (i == 0) {
			String str = time.substring(0, 2);
			part = Integer.valueOf(str);
		} else if (i == 2) {
			String str = time.substring(3, 5);
			part = Integer.valueOf(str);
		}
		return part;
	}

	/**
	 * Only column 0 gets a value, the seconds part of "mm:ss"; the unit column gets 0.
	 */
	private int readSecondsPart(int i, TextView text) {
		String time = text.getText().toString();
		int seconds = 0;
		if (i == 0) {
			String source = time.substring(3, 5);
			seconds = Integer.valueOf(source);
		}
		return seconds;
	}

	/**
	 * The last matching entry wins; no match, or a null str, returns 0, the first entry.
	 */
	private int indexOfString(final String str, final String[] array) {
		int index = 0;
		for (int i = 0, len = array.length; i < len; i++) {
			if (array[i].equals(str)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Same search as indexOfString, using the label's current text.
	 */
	private int indexOfText(TextView text, String[] array) {
		String str = text.getText().toString();
		int index = 0;
		for (int i = 0, len = array.length; i < len; i++) {
			if (array[i].equals(str)) {
				index = i;
			}
		}
		return index;
	}

	final void loadSounds() {
		// Up to three streams at once on the music stream; the ids from load are what playSound
		// passes to play.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		exSoundId = soundPool.load(this, settings.exerciseSoundResId, 1);
		brSoundId = soundPool.load(this, settings.breakSoundResId, 1);
		soundEndId = soundPool.load(this, settings.endSoundResId, 1);
	}

	private void stopSound() {
		// The pool exists only once the settings have loaded.
		if (soundPool != null) {
			soundPool.stop(streamId);
		}
	}

	int getResourceId(String resourceName, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return getResources().getIdentifier(resourceName, type, getPackageName());
	}

	final void applyFont() {
		// The font file is the raw resource named by settings.fontName, applied to all 27 text
		// views.
		Typeface typeface = FontUtils.loadTypeface(this,
				getResourceId(settings.fontName, "raw"));
		for (int i = 0; i < textIds.length; i++) {
			int id = textIds[i];
			TextView targetView = (TextView) findView(id);
			targetView.setTypeface(typeface);
		}
	}

	private Button findButton(int id) {
		return (Button) findViewById(id);
	}

	final TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	private ImageButton findImageButton(int id) {
		return (ImageButton) findViewById(id);
	}

	final ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	final View findView(int id) {
		return findViewById(id);
	}

	/**
	 * One listener per row, created with this activity at construction, and onClick hands the
	 * matching one to each new picker.
	 */
	OnCompleteListener exerciseTimePicker = new ExerciseTimePickerListener(this);
	OnCompleteListener breakTimePicker = new BreakTimePickerListener(this);
	OnCompleteListener waitTimePicker = new WaitTimePickerListener(this);
	OnCompleteListener fontPicker = new FontPickerListener(this);
	OnCompleteListener backViewPicker = new BackViewPickerListener(this);
	OnCompleteListener backViewBreakPicker = new BreakBackViewPickerListener(
			this);
	OnCompleteListener backViewWaitPicker = new WaitBackViewPickerListener(this);
	OnCompleteListener soundExPicker = new ExerciseSoundPickerListener(this);
	OnCompleteListener soundBreakPicker = new BreakSoundPickerListener(this);
	OnCompleteListener soundEndPicker = new SoundEndPickerListener(this);
	OnCompleteListener roundPicker = new RoundPickerListener(this);

	final void updateRoundLabel() {
		ImageView repeat = findImageView(R.id.setting_image_round_repeat);
		TextView selected = findTextView(R.id.setting_text_round_selected);
		// Round 0 means repeat: the repeat image replaces the text label.
		if (settings.round == 0) {
			selected.setVisibility(View.INVISIBLE);
			repeat.setVisibility(View.VISIBLE);
		} else {
			repeat.setVisibility(View.INVISIBLE);
			selected.setVisibility(View.VISIBLE);
			selected.setText(roundNames[settings.round]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crash reporting starts only outside debug builds.
		if (!AppDelegate.debugEnabled) {
			BugSenseHandler.initAndStartSession(getApplication(),
					"BUGSENSE_API_KEY");
		}

		setContentView(R.layout.activity_setting);
		// Rows are made clickable explicitly because fadeSoundRows toggles the sound rows'
		// clickability later; the back and play buttons only get the listener.
		findView(R.id.setting_cell_time_exercise).setClickable(true);
		findView(R.id.setting_cell_time_exercise).setOnClickListener(this);
		findView(R.id.setting_cell_time_break).setClickable(true);
		findView(R.id.setting_cell_time_break).setOnClickListener(this);
		findView(R.id.setting_cell_time_wait).setClickable(true);
		findView(R.id.setting_cell_time_wait).setOnClickListener(this);
		findView(R.id.setting_cell_font).setClickable(true);
		findView(R.id.setting_cell_font).setOnClickListener(this);
		findView(R.id.setting_cell_back_view).setClickable(true);
		findView(R.id.setting_cell_back_view).setOnClickListener(this);
		findView(R.id.setting_cell_back_view_break).setClickable(true);
		findView(R.id.setting_cell_back_view_break).setOnClickListener(this);
		findView(R.id.setting_cell_back_view_wait).setClickable(true);
		findView(R.id.setting_cell_back_view_wait).setOnClickListener(this);
		findView(R.id.setting_back_btn).setOnClickListener(this);

		findView(R.id.setting_cell_sound_ex).setClickable(true);
		findView(R.id.setting_cell_sound_ex).setOnClickListener(this);
		findView(R.id.setting_cell_sound_br).setClickable(true);
		findView(R.id.setting_cell_sound_br).setOnClickListener(this);
		findView(R.id.setting_cell_sound_end).setClickable(true);
		findView(R.id.setting_cell_sound_end).setOnClickListener(this);
		findView(R.id.setting_imagebtn_play_ex).setOnClickListener(this);
		findView(R.id.setting_imagebtn_play_br).setOnClickListener(this);
		findView(R.id.setting_imagebtn_play_end).setOnClickListener(this);
		findView(R.id.setting_cell_time_round).setClickable(true);
		findView(R.id.setting_cell_time_round).setOnClickListener(this);

		findView(R.id.setting_swich_voice).setOnClickListener(this);
		findView(R.id.setting_swich_sound).setOnClickListener(this);

		// The minute and round lists have to exist before any picker or updateRoundLabel reads
		// them.
		fillMinutes();
		fillRounds();

		fontNames = getResources().getStringArray(R.array.fonts);
		backGroundNames = getResources().getStringArray(R.array.back_grounds);
		soundNames = getResources().getStringArray(R.array.sounds);
		// Settings load through the task; `settings` stays null until it has been filled, and the
		// progress dialog is handed to the task for that time.
		loadTask = new LoadSettingsTask(new SettingsProviderImpl(this));
		loadTask.progressDialog = new ProgressDialog(this);
		loadTask.execute(this);

		if (brightness != 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = (float) (0.01 * brightness);
			getWindow().setAttributes(lp);
		}
		// Runs after setContentView since it looks up the toggle button and labels.
		setupLocale();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset so a later instance does not reuse this brightness unless it is set again.
		brightness = 0;
		if (currentPicker != null) {
			currentPicker.cancel();
			currentPicker = null;
		}
		settings = null;
		// Releasing frees the loaded samples; nulling lets stopSound skip the pool afterwards.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// The task's callback is cleared before the task reference is dropped.
		loadTask.callback = null;
		loadTask = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!AppDelegate.debugEnabled) {
			// Orientation stays free in debug builds; otherwise it is fixed to the one the screen
			// opened in.
			applyOrientation(getResources().getConfiguration().orientation);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen stops any preview still playing.
		stopSound();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are what onOptionsItemSelected switches on.
		menu.add(Menu.NONE, 1, Menu.NONE, "share").setIcon(android.R.drawable.ic_menu_share);
		menu.add(Menu.NONE, 2, Menu.NONE, "help").setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case 1:
			shareApp();
			break;
		case 2:
			openStorePage();
			break;
		default:
			// Unknown ids return false so the framework handles them.
			returnValue = false;
			break;
		}
		return returnValue;
	}
}
