/*
 * Asserts nothing: the printed values depend only on whatever settings the preferences hold when
 * AppHost.launch loads them.
 */
package com.zenbevex.interval;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app and prints what the main screen shows.
 * Its name is outside surefire's test patterns, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch();
        System.out.println("== " + activity.getTitle() + " ==");
        int[] ids = { R.id.main_state, R.id.main_time, R.id.main_exercise_time,
                R.id.main_break_time, R.id.main_wait_time, R.id.main_round, R.id.main_start_btn };
        // Names match ids by position, so both arrays must keep the same order and length.
        String[] names = { "state", "time", "exercise", "break", "wait", "round", "button" };
        for (int i = 0; i < ids.length; i++) {
            TextView view = (TextView) activity.findViewById(ids[i]);
            // Any view that is not VISIBLE prints as (hidden), such as the round label when round
            // is 0.
            String text = view.getVisibility() == android.view.View.VISIBLE
                    ? view.getText().toString() : "(hidden)";
            System.out.println(names[i] + ": " + text);
        }
        System.out.println("round repeat mark shown: "
                + (activity.findViewById(R.id.main_round_repeat).getVisibility()
                        == android.view.View.VISIBLE));
    }
}
