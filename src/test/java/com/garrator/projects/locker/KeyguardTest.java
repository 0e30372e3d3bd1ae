package com.garrator.projects.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyguardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance serves the whole test, so repeated starts reach the same
     * screenSaverView.
     */
    private final ServiceController<KeyguardService> keyguard = Robolectric.buildService(KeyguardService.class).create();

    /** Draws through the cells 0..8, row by row, by touch. */
    private static void draw(PatternView view, int... cells) {
        // Idles the main looper first so the view has its size before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Touches the dot centers the way PatternView places them: cell 5 is column 2, row 1,
            // at 5/6 and 3/6 of the view.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f, y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            // The last cell also gets ACTION_UP, which reports the pattern.
            if (i == cells.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private List<View> lockScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        // Views added to the window manager, of which only the lock screens count.
        List<View> views = new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        views.removeIf(view -> !(view instanceof ScreenSaverView));
        return views;
    }

    private ScreenSaverView lockScreen() {
        List<View> views = lockScreens();
        return views.isEmpty() ? null : (ScreenSaverView) views.get(0);
    }

    private void startKeyguard(Intent intent) {
        keyguard.withIntent(intent).startCommand(0, 0);
    }

    /**
     * Started services are only recorded, so the next one is run here by hand on the shared
     * KeyguardService.
     */
    private void handOnStartedService() {
        startKeyguard(shadowOf(app).getNextStartedService());
    }

    private Intent lockIntent(boolean onlyPattern) {
        return new Intent(app, KeyguardService.class).setAction("Lock").putExtra(app.getString(R.string.only_pattern_tag), onlyPattern);
    }

    @Test
    public void setPatternThenParentModeShowsThePatternLock() {
        SetPatternActivity setPattern = Robolectric.setupActivity(SetPatternActivity.class);
        // The top row then the middle cell on the right, stored as "0125".
        draw(setPattern.findViewById(R.id.pvSetPattern), 0, 1, 2, 5);
        assertEquals("0125", PreferenceUtils.getString("Pattern", null, app));
        assertTrue(setPattern.isFinishing());

        PreferenceUtils.putBoolean(app.getString(R.string.parent_mode_tag), true, app);
        // Without the overlay permission, ScheduleActivity asks for it first.
        ShadowSettings.setCanDrawOverlays(false);
        ScheduleActivity schedule = Robolectric.setupActivity(ScheduleActivity.class);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission holds, even a cancelled answer leads to a lock.
        shadowOf(schedule).receiveResult(request, Activity.RESULT_CANCELED, null);
        handOnStartedService();
        // In parent mode the lock's btnTemp shows the cancel label.
        assertEquals(app.getString(R.string.pl_cancel), ((TextView) lockScreen().findViewById(R.id.btnTemp)).getText());
        Robolectric.setupActivity(ScheduleActivity.class);
        // A later ScheduleActivity, with the permission given, asks for a lock straight away.
        assertEquals("Lock", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void patternLockUnlocksOnTheRightPatternAndCancels() {
        PreferenceUtils.putString("Pattern", "0125", app);
        startKeyguard(lockIntent(true));
        // A second Lock while one shows adds no second view.
        startKeyguard(lockIntent(true));
        assertEquals(1, lockScreens().size());
        ScreenSaverView screen = lockScreen();

        draw(screen.cvKeyguardPattern, 0, 1, 2);
        // A wrong pattern shows the message and red Wrong mode.
        assertEquals(app.getString(R.string.pl_wrong_pattern), ((TextView) screen.findViewById(R.id.tvKeyguardMessage)).getText());
        assertEquals(PatternView.DisplayMode.Wrong, screen.cvKeyguardPattern.displayMode);
        // Two seconds later the pattern is cleared, and no service has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.cvKeyguardPattern.pattern.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        draw(screen.cvKeyguardPattern, 0, 1, 2, 5);
        // The right pattern starts a service request that removes the lock.
        handOnStartedService();
        assertNull(lockScreen());

        startKeyguard(lockIntent(true));
        // On a pattern lock, btnTemp removes the lock as well.
        lockScreen().findViewById(R.id.btnTemp).performClick();
        handOnStartedService();
        assertNull(lockScreen());
    }

    @Test
    public void lockShowsMessageBackgroundAndMusicAndAllowsThreeEmergencyUnlocksADay() {
        Uri picture = Uri.parse("content://media/picture");
        // The background and the music come from the content URIs stored under these keys.
        shadowOf(app.getContentResolver()).registerInputStream(picture, app.getResources().openRawResource(R.drawable.exampleface));
        PreferenceUtils.putString("CostumerPhotoUri", picture.toString(), app);
        Uri music = Uri.parse("content://media/music");
        // Registered so the player can prepare the music, which is 60 seconds long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, music), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PreferenceUtils.putString("CostumerMusicUri", music.toString(), app);
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PreferenceUtils.putString("CurrentMessage", "Locked by kate for 60 seconds", app);
        startKeyguard(lockIntent(false));
        ScreenSaverView screen = lockScreen();
        assertEquals("Locked by kate for 60 seconds", ((TextView) screen.findViewById(R.id.tvKeyguardMessage)).getText());
        assertTrue(screen.findViewById(R.id.rl).getBackground() instanceof BitmapDrawable);
        // Not an only-pattern lock, so the pattern is hidden.
        assertEquals(View.INVISIBLE, screen.cvKeyguardPattern.getVisibility());
        assertTrue(players.get(0).isPlaying());

        // Four presses: the first three start Emergency and the fourth starts nothing, as checked
        // below.
        for (int i = 0; i < 4; i++)
            screen.findViewById(R.id.btnTemp).performClick();
        // The first Emergency runs and removes the lock.
        handOnStartedService();
        assertNull(lockScreen());
        // Removing the lock ends the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        for (int i = 0; i < 2; i++)
            assertEquals("Emergency", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockWithAnUnreadableBackgroundStillShows() {
        Uri picture = Uri.parse("content://media/revoked");
        // Opening the picture throws, as with a revoked permission, yet the lock must still be
        // added.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> {
            throw new SecurityException("permission revoked");
        });
        PreferenceUtils.putString("CostumerPhotoUri", picture.toString(), app);
        startKeyguard(lockIntent(false));
        assertEquals(1, lockScreens().size());
    }

    @Test
    public void watchServiceLocksUntilControlExpirationExceptInEmergencyTime() throws Exception {
        // Another user's lock, running for one more minute.
        PreferenceUtils.putLong("ControlExpiration", System.currentTimeMillis() + 60000, app);
        Robolectric.buildService(WatchService.class).create().startCommand(0, 0);
        // Waits until WatchService has started KeyguardActivity.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toKeyguard = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyguardActivity.class.getName(), toKeyguard.getComponent().getClassName());
        Robolectric.buildActivity(KeyguardActivity.class, toKeyguard).setup();
        handOnStartedService();
        assertEquals(1, lockScreens().size());
        // Turning the screen off while locked starts the lock again.
        new ActivateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(KeyguardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Emergency removes the lock and stores EmergencyExpiration, so turning the screen on
        // starts nothing.
        startKeyguard(new Intent(app, KeyguardService.class).setAction("Emergency"));
        assertNull(lockScreen());
        new ActivateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());

        startKeyguard(lockIntent(false));
        // With ControlExpiration passed, the check 10 s later removes a lock that is not
        // only-pattern.
        PreferenceUtils.putLong("ControlExpiration", System.currentTimeMillis() - 1, app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(lockScreen());
    }
}
