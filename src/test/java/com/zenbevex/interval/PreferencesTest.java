/*
 * Checks the Preferences store under Robolectric in three ways. With nothing saved, loadSettings
 * gives the default times, flags and resource ids. Values written through the setters and
 * saveString come back under the same keys. A stored name that matches no resource is kept as text
 * and resolves to id 0. The defaults test relies on Robolectric giving each test a fresh
 * application, so writes made by the other tests do not carry over into it.
 */
package com.zenbevex.interval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Robolectric's application for the running test; every Preferences call takes it as the
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsResolveToResources() {
        TimerSettings settings = Preferences.loadSettings(app);
        assertEquals(300, settings.runTime);
        assertEquals(60, settings.breakTime);
        assertEquals(10, settings.waitTime);
        // A round count of 0 is the repeat setting: TimeFormat parses "repeat" to 0, and
        // TimerTickTaskTest shows that a run with 0 rounds never ends.
        assertEquals(0, settings.round);
        assertFalse(settings.vibrationEnabled);
        assertFalse(settings.speechEnabled);
        assertEquals(R.raw.simple_light, settings.fontResId);
        assertEquals(R.drawable.matt_blue, settings.backgroundResId);
        assertEquals(R.drawable.orange, settings.breakBackgroundResId);
        assertEquals(R.drawable.grass_green, settings.waitBackgroundResId);
        assertEquals(R.raw.sound_1, settings.exerciseSoundResId);
        assertEquals(R.raw.sound_2, settings.breakSoundResId);
        assertEquals(R.raw.sound_3, settings.endSoundResId);
        assertEquals("en-US", Preferences.getLanguage(app));
        // With nothing saved under the wait-background key, the stored name is the default,
        // grass_green, which matches waitBackgroundResId above.
        assertEquals("grass_green", Preferences.getBackgroundForKey(app, "BACK_GROUND_WAIT_KEY_2"));
    }

    @Test
    public void writtenValuesAreReadBackUnderTheirKeys() {
        Preferences.setRunTime(app, 45);
        Preferences.setBreakTime(app, 15);
        Preferences.setWaitTime(app, 3);
        Preferences.setRound(app, 8);
        Preferences.setVibrationEnabled(app, true);
        Preferences.setSpeechEnabled(app, true);
        Preferences.setFont(app, "simple_serif");
        // saveString with the raw key writes the same entry that loadSettings reads for the break
        // background, so the name is turned into R.drawable.grass_green.
        Preferences.saveString(app, "BACK_GROUND_BREAK_KEY_2", "grass_green");
        Preferences.saveString(app, "SOUND_END_KEY", "sound_1");
        Preferences.setRotateConfig(app, 2);
        TimerSettings settings = Preferences.loadSettings(app);
        assertEquals(45, settings.runTime);
        assertEquals(15, settings.breakTime);
        assertEquals(3, settings.waitTime);
        assertEquals(8, settings.round);
        // getRound reads the same stored value that loadSettings puts in settings.round.
        assertEquals(8, Preferences.getRound(app));
        assertTrue(settings.vibrationEnabled);
        assertTrue(settings.speechEnabled);
        assertEquals(R.raw.simple_serif, settings.fontResId);
        assertEquals(R.drawable.grass_green, settings.breakBackgroundResId);
        assertEquals(R.raw.sound_1, settings.endSoundResId);
        assertEquals(2, Preferences.getRotateConfig(app));
    }

    @Test
    public void unknownNameGivesIdZero() {
        // This name has no drawable, yet loadSettings does not fail: it keeps the name and leaves
        // the id at 0.
        Preferences.saveString(app, "BACK_GROUND_KEY_2", "no_such_colour");
        TimerSettings settings = Preferences.loadSettings(app);
        assertEquals("no_such_colour", settings.backgroundName);
        assertEquals(0, settings.backgroundResId);
    }
}
