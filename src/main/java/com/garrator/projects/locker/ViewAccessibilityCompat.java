package com.garrator.projects.locker;

import android.view.View;

/**
 * Hands the text to the view's announceForAccessibility, for accessibility services to speak.
 */
public class ViewAccessibilityCompat {
    public static void announceForAccessibility(View view, CharSequence text) {
        view.announceForAccessibility(text);
    }
}
