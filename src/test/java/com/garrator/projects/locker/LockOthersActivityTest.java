package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LockOthersActivityTest {
    private BackendServer server;
    private LockOthersActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, stopped in tearDown.
        server = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The sending user name is stored before the screen is built.
        PreferenceUtils.putString(app.getString(R.string.username_tag), "ivy", app);
        activity = Robolectric.setupActivity(LockOthersActivity.class);
        ((EditText) activity.findViewById(R.id.pals_et_target_name)).setText("jack");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The duration is typed as seconds of text.
     */
    private void lock(String seconds) {
        ((EditText) activity.findViewById(R.id.pals_et_duration)).setText(seconds);
        activity.findViewById(R.id.pals_btn_lock).performClick();
    }

    @Test
    public void addPutsTheNameInTheMemoAndSelectPicksIt() {
        activity.findViewById(R.id.pals_btn_add).performClick();
        // The add button stores the typed target name as a list under the key "Momendum".
        assertEquals(List.of("jack"), PreferenceUtils.getObject("Momendum", activity));

        EditText target = activity.findViewById(R.id.pals_et_target_name);
        target.setText("");
        activity.findViewById(R.id.pals_btn_select).performClick();
        // Item 0 is the one name added above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("jack", target.getText().toString());
    }

    @Test
    public void lockIsQueuedOnceForItsTarget() throws Exception {
        lock("60");
        // The lock goes over HTTP, so the toast is awaited rather than read at once. A second lock
        // for the same target must give the other toast.
        Backend.await(() -> "已添加到锁屏队列".equals(ShadowToast.getTextOfLatestToast()));
        lock("60");
        Backend.await(() -> "已有锁屏命令在等待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lockOverThreeHoursIsRefused() {
        // 3 * 3600 + 1 = 10801 seconds, one over the three-hour limit of 10800. It is refused
        // before any request, so the progress bar stays invisible.
        lock(String.valueOf(3 * 3600 + 1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("maximum＝3 Hours"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
    }
}
