package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WatchServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void becomeUser(String name, String... whiteList) {
        PreferenceUtils.putString(app.getString(R.string.username_tag), name, app);
        // The white list holds the senders whose locks are accepted; no names stores an empty
        // list.
        PreferenceUtils.putObject("WhiteList", new ArrayList<String>(List.of(whiteList)), app);
    }

    @Test
    public void scheduleSentToAnotherUserReachesItsCheck() throws Exception {
        BackendServer server = Backend.start();
        try {
            becomeUser("kate");
            ScheduleActivity schedule = Robolectric.setupActivity(ScheduleActivity.class);
            elvAdapter adapter = (elvAdapter) ((android.widget.ExpandableListView) schedule.findViewById(R.id.elvSchedule)).getExpandableListAdapter();
            // A Sunday 8:00-9:30 range is added straight into the adapter's day lists.
            adapter.child.get(6).add(new range(8, 0, 9, 30));
            ((EditText) schedule.findViewById(R.id.etLockUsername1)).setText("leo");
            schedule.findViewById(R.id.btnApplyOther).performClick();
            TextView notify = schedule.findViewById(R.id.tvControlNotify);
            // The notice starting "You can not change" marks the send as answered.
            Backend.await(() -> notify.getText().toString().startsWith("You can not change"));

            // Switching to "leo" with "kate" white-listed uses the same preferences, so leo's
            // check picks up kate's command.
            becomeUser("leo", "kate");
            Robolectric.buildService(WatchService.class).create().get().receiveLock();
            Backend.await(() -> PreferenceUtils.getString("CurrentMessage", null, app) != null);
            // A schedule sent from this screen arrives with a duration of 0 seconds.
            assertEquals("Locked by kate for 0 seconds", PreferenceUtils.getString("CurrentMessage", null, app));
            // A new adapter reads the schedule that the check stored.
            range received = new elvAdapter(app).child.get(6).get(0);
            assertEquals(8, received.sh);
            assertEquals(30, received.em);
        } finally {
            server.stop();
        }
    }

    @Test
    public void checkAnswerFromWhiteListedSenderLocks() {
        becomeUser("leo", "kate");
        ArrayList<ArrayList<range>> days = new ArrayList<ArrayList<range>>();
        for (int i = 0; i < 7; i++)
            days.add(new ArrayList<range>());
        days.get(2).add(new range(20, 0, 21, 0));
        WatchService service = Robolectric.buildService(WatchService.class).create().get();

        // Entries are split by ';' into sender, seconds and schedule. This answer must lock
        // nothing: "mallory" is not white-listed, and kate's entry has no schedule field.
        service.new WatchServiceHttpTask().onPostExecute("mallory,60,na;kate,60");
        assertNull(PreferenceUtils.getString("CurrentMessage", null, app));
        assertNull(shadowOf(app).getNextStartedActivity());

        long before = System.currentTimeMillis();
        service.new WatchServiceHttpTask().onPostExecute("kate,60," + PreferenceUtils.Serialize(days, 0));
        // The expiration must be at least the time before the call plus 60000 ms.
        assertTrue(PreferenceUtils.getLong("ControlExpiration", 0, app) >= before + 60000);
        assertEquals(20, new elvAdapter(app).child.get(2).get(0).sh);
        assertEquals("Locked by kate for 60 seconds", PreferenceUtils.getString("CurrentMessage", null, app));
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockActivityAsksForAdminRightsThenLocks() {
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        // Without admin rights, LockActivity first requests them with ACTION_ADD_DEVICE_ADMIN and
        // stays open.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertFalse(lock.isFinishing());

        DevicePolicyManager policyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policyManager).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // Once the admin is active and the request returns RESULT_OK, the keyguard locks and the
        // activity finishes. With rights already held, a new one finishes at once.
        shadowOf(lock).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(lock.isFinishing());
        assertTrue(Robolectric.setupActivity(LockActivity.class).isFinishing());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void restartedOrDestroyedWatchServiceStopsItsTimers() throws Exception {
        long timers = timerThreads();
        // Two start commands then destroy must bring the Timer thread count back to the baseline,
        // so a restart leaves no earlier timer running.
        Robolectric.buildService(WatchService.class).create().startCommand(0, 0).startCommand(0, 1).destroy();
        Backend.await(() -> timerThreads() <= timers);
    }
}
