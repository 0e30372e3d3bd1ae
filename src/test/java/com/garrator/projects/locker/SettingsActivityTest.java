package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String clickAndGetScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // This gives null when the click started no activity.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void pick(SettingsActivity settings, int id, String uri) {
        settings.findViewById(id).performClick();
        // The picker is started for a result with ACTION_GET_CONTENT, and the result carries the
        // picked URI.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void opensScreensAndStoresPickedPictureAndSongForTheLockScreen() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(SetPatternActivity.class.getName(), clickAndGetScreen(settings, R.id.btn_add_pattern));
        assertEquals(ScheduleActivity.class.getName(), clickAndGetScreen(settings, R.id.settings_btn_schedule));

        pick(settings, R.id.btn_add_lock_bg, "content://media/picture");
        pick(settings, R.id.btn_add_audio, "content://media/song");
        // The key names are as the app uses them.
        assertEquals("content://media/picture", PreferenceUtils.getString("CostumerPhotoUri", null, app));
        assertEquals("content://media/song", PreferenceUtils.getString("CostumerMusicUri", null, app));

        // Reset removes the picture key, so the lookup falls back to the default null.
        settings.findViewById(R.id.btn_reset_lock_bg).performClick();
        assertNull(PreferenceUtils.getString("CostumerPhotoUri", null, app));
    }

    @Test
    public void scheduleIsClosedOffInsideARestrictedTimeWithoutParentMode() {
        // A whole-day restriction with parent mode off relabels the schedule button with
        // in_control_notification, and clicking it opens nothing.
        LevelRuleTest.schedule(LevelRuleTest.today(), 0, 23 * 60 + 59, app);
        PreferenceUtils.putBoolean(app.getString(R.string.parent_mode_tag), false, app);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(app.getString(R.string.in_control_notification), ((Button) settings.findViewById(R.id.settings_btn_schedule)).getText());
        assertNull(clickAndGetScreen(settings, R.id.settings_btn_schedule));
    }
}
