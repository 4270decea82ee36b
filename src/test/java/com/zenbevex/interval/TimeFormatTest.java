/*
 * TimeFormat turns "mm:ss" into seconds and back with both fields zero-padded, for example "02:30"
 * = 2 * 60 + 30 = 150. It reads round names with "repeat" as 0 and "Nround" as N.
 */
package com.zenbevex.interval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatTest {
    @Test
    public void parsesAndFormatsMinutesAndSeconds() {
        assertEquals(150, TimeFormat.parseTime("02:30"));
        assertEquals(3599, TimeFormat.parseTime("59:59"));
        assertEquals("02:30", TimeFormat.formatTime(150));
        assertEquals("00:05", TimeFormat.formatTime(5));
        assertEquals("10:00", TimeFormat.formatTime(600));
    }

    @Test
    public void parsesRoundNames() {
        assertEquals(0, TimeFormat.parseRound("repeat"));
        assertEquals(7, TimeFormat.parseRound("7round"));
        assertEquals(30, TimeFormat.parseRound("30round"));
    }
}
