package com.garrator.projects.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each test runs on a fresh Robolectric application, so the static helpers below take it as a
 * parameter to share it with other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a schedule of one range, minutes of the day from..to, on the given day (0 = MON). */
    static void schedule(int day, int from, int to, Application app) {
        // Seven day lists with index 0 as Monday; only the given day gets a range, and the others
        // stay empty.
        ArrayList<ArrayList<range>> days = new ArrayList<ArrayList<range>>();
        for (int i = 0; i < 7; i++)
            days.add(new ArrayList<range>());
        // The range takes start hour, start minute, end hour and end minute; for example, 1439
        // becomes 23, 59.
        days.get(day).add(new range(from / 60, from % 60, to / 60, to % 60));
        PreferenceUtils.putObject("CustomSchedule", days, app);
    }

    static int today() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and +5 mod 7 maps it to 0 = Monday:
        // Monday 2 gives 0, Sunday 1 gives 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static int minuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private boolean restrictedWith(int day, int from, int to) {
        schedule(day, from, to, app);
        return LevelRule.inRestricted(app);
    }

    @Test
    public void restrictedFromARangesFirstToItsLastMinuteOfItsDayOnly() {
        boolean[] seen;
        int now;
        do { // again if the minute turned meanwhile
            now = minuteOfDay();
            int day = today();
            // Probes: a range starting now, one ending now, one missing now by a minute (before it
            // at 23:59), and all of tomorrow. Both ends count, and other days never do.
            seen = new boolean[]{
                    restrictedWith(day, now, 23 * 60 + 59),
                    restrictedWith(day, 0, now),
                    now < 23 * 60 + 59 ? restrictedWith(day, now + 1, 23 * 60 + 59) : restrictedWith(day, 0, now - 1),
                    restrictedWith((day + 1) % 7, 0, 23 * 60 + 59)};
        } while (now != minuteOfDay());
        assertArrayEquals(new boolean[]{true, true, false, false}, seen);

        // With no schedule stored, nothing is restricted.
        PreferenceUtils.remove("CustomSchedule", app);
        assertFalse(LevelRule.inRestricted(app));
    }

    @Test
    public void lockedWhileControlExpirationIsAhead() {
        // ControlExpiration is in epoch milliseconds, and it locks only while it is still ahead of
        // now.
        PreferenceUtils.putLong("ControlExpiration", System.currentTimeMillis() + 60000, app);
        assertTrue(LevelRule.inLocked(app));
        PreferenceUtils.putLong("ControlExpiration", System.currentTimeMillis() - 1, app);
        assertFalse(LevelRule.inLocked(app));
    }
}
