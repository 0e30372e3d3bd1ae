package com.garrator.projects.locker;

import android.content.Context;

import java.util.List;

/**
 * Keeps the pattern under "Pattern" as the string of its cells' numbers, 0..8 row by row.
 */
public class PatternLockUtils {

    public static void setPattern(List<PatternView.Cell> pattern, Context context) {
        PreferenceUtils.putString("Pattern", patternToString(pattern), context);
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern, Context context) {
        // With no stored pattern this compares with null, so it is always false.
        return patternToString(pattern).equals(PreferenceUtils.getString("Pattern", null, context));
    }

    /**
     * Each cell is written as row * 3 + column. The top row followed by the middle cell on the
     * right gives "0125".
     */
    private static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternView.Cell cell : pattern)
            builder.append(cell.row * 3 + cell.column);
        return builder.toString();
    }
}
