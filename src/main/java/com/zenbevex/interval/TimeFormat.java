/*
 * Converts between "mm:ss" strings and second counts, and turns round labels ("repeat", "Nround")
 * back into counts.
 */
package com.zenbevex.interval;

public class TimeFormat {

	/**
	 * Needs two-digit fields at fixed positions: "02:30" gives 150.
	 */
	public static int parseTime(String source) {
		String minutesStr = source.substring(0, 2);
		String secondsStr = source.substring(3, 5);
		return (Integer.parseInt(minutesStr) * 60)
				+ Integer.parseInt(secondsStr);
	}

	/**
	 * Pads both parts: 125 gives "02:05".
	 */
	public static String formatTime(int time) {
		int minutes = time / 60;
		int seconds = time % 60;
		String minutesStr = null;
		String secondsStr = null;
		if (minutes < 10) {
			minutesStr = "0" + String.valueOf(minutes);
		} else {
			minutesStr = String.valueOf(minutes);
		}
		if (seconds < 10) {
			secondsStr = "0" + String.valueOf(seconds);
		} else {
			secondsStr = String.valueOf(seconds);
		}
		return minutesStr + ":" + secondsStr;
	}

	/**
	 * "5round" has length 6, one digit; "12round" reads two.
	 */
	public static int parseRound(String source) {
		int round = 0;
		if (source.equals("repeat")) {
			round = 0;
		} else if (source.length() == 6) {
			round = Integer.parseInt(source.substring(0, 1));
		} else {
			round = Integer.parseInt(source.substring(0, 2));
		}
		return round;
	}
}
