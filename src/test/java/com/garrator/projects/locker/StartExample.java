package com.garrator.projects.locker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the launcher activity, WelcomeActivity, and prints each visible
 * view's id and text. Kept out of the normal test run; run it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // Returning before recursing skips hidden views and everything under them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // getResourceEntryName throws for NO_ID, so views without an id print an empty id.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            System.out.println(view.getClass().getSimpleName() + " " + id + ": \"" + ((TextView) view).getText() + "\""
                    + (((TextView) view).getHint() == null ? "" : " (hint \"" + ((TextView) view).getHint() + "\")"));
        // Children are printed depth-first in child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
