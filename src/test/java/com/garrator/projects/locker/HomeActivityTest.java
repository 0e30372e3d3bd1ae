package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startsWatchServiceAndItsBarOpensTheFourScreens() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The start of WatchService is recorded but not run, so it is the first service started.
        assertEquals(WatchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        int[] buttons = {R.id.btnLockOthers, R.id.btnMe, R.id.btnSchedule, R.id.btnSettings};
        Class<?>[] screens = {LockOthersActivity.class, MeActivity.class, ScheduleActivity.class, SettingsActivity.class};
        // Clicks each bar button in turn. Taking each start off the queue means the next check
        // sees only the next click's start.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
