/*
 * Reads and writes the timer settings as individual keys, and assembles them into a TimerSettings
 * with defaults and resolved resource ids. The picker listeners write single values through these
 * setters as each choice completes. loadSettings reads all keys at once and turns the stored names
 * into resource ids, so a key written here must be spelled exactly as loadSettings reads it.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the "INTERVAL_TIMER" preferences file, which is private to the
 * app. Every write uses commit(), which blocks until the data is written; its result is ignored.
 */
public class Preferences {

    /**
     * Looks up a resource by name within this app's package. getIdentifier returns 0 when no
     * resource of that name and type exists, for example a stored name with no matching drawable.
     */
    private static int getResourceId(Context context, String key, String defType) {
        return context.getResources().getIdentifier(key, defType, context.getPackageName());
    }

    // --- Pure key-value accessors ---

    public static void setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putString("LANGUAGE_KEY", language);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        // en-US is returned when nothing is stored, which gives LanguageToggleListener a defined
        // starting point.
        return prefs.getString("LANGUAGE_KEY", "en-US");
    }

    /**
     * The time is stored exactly as passed in, which is the parseTime result from the picker
     * listeners. When the key is unset, loadSettings falls back to 300 for run, 60 for break and
     * 10 for wait.
     */
    public static void setRunTime(Context context, int time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putInt("RUN_TIME_KEY", time);
        editor.commit();
    }

    public static void setBreakTime(Context context, int time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putInt("BREAK_TIME_KEY", time);
        editor.commit();
    }

    public static void setWaitTime(Context context, int time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putInt("WAIT_TIME_KEY", time);
        editor.commit();
    }

    public static void setRound(Context context, int round) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putInt("ROUND_KEY", round);
        editor.commit();
    }

    public static int getRound(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        // Returns 0 when no round has been stored, the same default loadSettings uses.
        return prefs.getInt("ROUND_KEY", 0);
    }

    /**
     * FONT_KEY_2 is the key loadSettings reads, and an unset key there yields simple_light.
     */
    public static void setFont(Context context, String fontName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putString("FONT_KEY_2", fontName);
        editor.commit();
    }

    /**
     * Writer for string keys that have no setter of their own, used by the background and sound
     * pickers. The key must match the one loadSettings reads, such as SOUND_BR_KEY, or the value
     * is never loaded.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * ROTATE_CONFIG_KEY is not part of loadSettings and is read only through getRotateConfig,
     * which defaults to 0.
     */
    public static void setRotateConfig(Context context, int mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putInt("ROTATE_CONFIG_KEY", mode);
        editor.commit();
    }

    public static int getRotateConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        return prefs.getInt("ROTATE_CONFIG_KEY", 0);
    }

    /**
     * The vibration and speech flags both default to false when loadSettings reads them.
     */
    public static void setVibrationEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IS_VIB_KEY", enabled);
        editor.commit();
    }

    public static void setSpeechEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SPEECH_KEY", enabled);
        editor.commit();
    }

    /**
     * Each background key has its own default, matching loadSettings: exercise matt_blue, break
     * orange and wait grass_green, while any other key falls back to matt_blue. For example, an
     * unset BACK_GROUND_BREAK_KEY_2 returns orange.
     */
    public static String getBackgroundForKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        return key.equals("BACK_GROUND_KEY_2") ? prefs.getString(key, "matt_blue")
                : key.equals("BACK_GROUND_BREAK_KEY_2") ? prefs.getString(key, "orange")
                : key.equals("BACK_GROUND_WAIT_KEY_2") ? prefs.getString(key, "grass_green")
                : prefs.getString(key, "matt_blue");
    }

    // --- TimerSettings aggregation ---

    public static TimerSettings loadSettings(Context context) {
        // Unset keys take the defaults below, so a fresh install gives run 300, break 60, wait 10,
        // round 0 and both flags false.
        TimerSettings settings = new TimerSettings();
        SharedPreferences prefs = context.getSharedPreferences("INTERVAL_TIMER", Context.MODE_PRIVATE);
        settings.runTime = prefs.getInt("RUN_TIME_KEY", 300);
        settings.breakTime = prefs.getInt("BREAK_TIME_KEY", 60);
        settings.waitTime = prefs.getInt("WAIT_TIME_KEY", 10);
        settings.fontName = prefs.getString("FONT_KEY_2", "simple_light");
        settings.backgroundName = prefs.getString("BACK_GROUND_KEY_2", "matt_blue");
        settings.breakBackgroundName = prefs.getString("BACK_GROUND_BREAK_KEY_2", "orange");
        settings.waitBackgroundName = prefs.getString("BACK_GROUND_WAIT_KEY_2", "grass_green");
        settings.exerciseSoundName = prefs.getString("SOUND_EX_KEY", "sound_1");
        settings.breakSoundName = prefs.getString("SOUND_BR_KEY", "sound_2");
        settings.endSoundName = prefs.getString("SOUND_END_KEY", "sound_3");
        settings.round = prefs.getInt("ROUND_KEY", 0);
        settings.vibrationEnabled = prefs.getBoolean("IS_VIB_KEY", false);
        settings.speechEnabled = prefs.getBoolean("SPEECH_KEY", false);
        // Names are resolved to ids only after all reads. Fonts and sounds are raw resources and
        // backgrounds are drawables, and a stored name with no matching resource resolves to 0.
        settings.fontResId = getResourceId(context, settings.fontName, "raw");
        settings.backgroundResId = getResourceId(context, settings.backgroundName, "drawable");
        settings.breakBackgroundResId = getResourceId(context, settings.breakBackgroundName, "drawable");
        settings.waitBackgroundResId = getResourceId(context, settings.waitBackgroundName, "drawable");
        settings.exerciseSoundResId = getResourceId(context, settings.exerciseSoundName, "raw");
        settings.breakSoundResId = getResourceId(context, settings.breakSoundName, "raw");
        settings.endSoundResId = getResourceId(context, settings.endSoundName, "raw");
        return settings;
    }
}
