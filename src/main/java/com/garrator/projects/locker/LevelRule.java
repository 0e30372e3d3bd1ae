package com.garrator.projects.locker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The rules: experience, and when the phone is restricted (inside today's scheduled ranges) or
 * locked (restricted, or under another user's lock until "ControlExpiration").
 */
public class LevelRule {

    /**
     * Adds exp, which may be negative, to the stored total. The total starts at 0.
     */
    public static void updateExp(int exp, Context context) {
        PreferenceUtils.putInt("UserExp", PreferenceUtils.getInt("UserExp", 0, context) + exp, context);
    }

    @SuppressWarnings("unchecked")
    public static boolean inRestricted(Context context) {
        // Seven day lists, index 0..6 from Monday. With no stored or readable schedule, nothing is
        // restricted.
        ArrayList<ArrayList<range>> schedule = (ArrayList<ArrayList<range>>) PreferenceUtils.getObject("CustomSchedule", context);
        if (schedule == null)
            return false;
        Calendar now = Calendar.getInstance();
        // Day lists run MON..SUN as 0..6, while Calendar counts SUNDAY=1..SATURDAY=7.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int time = elvAdapter.encode(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (range r : schedule.get(today)) {
            // A range with any value still unset is skipped.
            if (r.sh == -1 || r.sm == -1 || r.eh == -1 || r.em == -1)
                continue;
            // Both ends count, so a range is in force at its end minute too.
            if (elvAdapter.encode(r.sh, r.sm) <= time && time <= elvAdapter.encode(r.eh, r.em))
                return true;
        }
        return false;
    }

    public static boolean inLocked(Context context) {
        // No ControlExpiration stored reads as 0, which is always in the past.
        return inRestricted(context)
                || PreferenceUtils.getLong("ControlExpiration", 0, context) > System.currentTimeMillis();
    }
}
