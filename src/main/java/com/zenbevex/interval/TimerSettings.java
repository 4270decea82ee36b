/*
 * Mutable holder with public fields and no logic; MainActivity reads times, rounds and resource
 * ids from it and writes vibrationEnabled back before persisting it through Preferences.
 */
package com.zenbevex.interval;

/**
 * The stored settings, as Preferences.loadSettings fills them. Times are in seconds, and a round of
 * 0 repeats without end. The ids are the resources that the names resolve to, 0 when none does.
 */
public class TimerSettings {
	public int runTime;
	public int breakTime;
	public int waitTime;
	/**
	 * 0 makes MainActivity show the repeat mark instead of a round count.
	 */
	public int round;
	public String fontName;
	public String backgroundName;
	public String breakBackgroundName;
	public String waitBackgroundName;
	public String exerciseSoundName;
	public String breakSoundName;
	public String endSoundName;
	public boolean vibrationEnabled;
	public boolean speechEnabled;
	public int fontResId;
	public int backgroundResId;
	public int breakBackgroundResId;
	public int waitBackgroundResId;
	public int exerciseSoundResId;
	public int breakSoundResId;
	public int endSoundResId;
}
