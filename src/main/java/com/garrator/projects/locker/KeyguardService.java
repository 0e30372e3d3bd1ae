package com.garrator.projects.locker;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

/**
 * Shows the lock screen, a ScreenSaverView over all windows. Actions: "Lock" shows it (once),
 * "Emergency" removes it and lets the phone be for EMERGENCY_MILLIS, "KillSetPattern" removes it.
 * A lock that is not only-pattern ends by itself once LevelRule.inLocked no longer holds.
 */
public class KeyguardService extends Service {
    /**
     * Five minutes, or 300000 ms.
     */
    private static final int EMERGENCY_MILLIS = 5 * 60 * 1000;
    /**
     * How often, in ms, a lock that is not only-pattern checks whether it still holds.
     */
    private static final int INLOCK_CHECK_INTERVAL = 10000;
    private ScreenSaverView screenSaverView;
    private final Handler handler = new Handler();
    private final Runnable lockCheck = new Runnable() {
        public void run() {
            if (LevelRule.inLocked(getApplicationContext()))
                handler.postDelayed(this, INLOCK_CHECK_INTERVAL);
            else
                removeLock();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action.
        String action = intent == null ? null : intent.getAction();
        // A Lock that arrives while the view shows is ignored, so at most one lock screen is ever
        // added.
        if ("Lock".equals(action) && screenSaverView == null) {
            boolean onlyPattern = intent.getBooleanExtra(getString(R.string.only_pattern_tag), false);
            screenSaverView = new ScreenSaverView(this, onlyPattern);
            // Full screen over other apps: the overlay type from Android O on, the system error
            // type before. Both need the draw-over-apps permission.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(screenSaverView, params);
            // An only-pattern lock stays until its pattern or its cancel removes it. Other locks
            // poll LevelRule.
            if (!onlyPattern)
                handler.postDelayed(lockCheck, INLOCK_CHECK_INTERVAL);
        } else if ("Emergency".equals(action)) {
            // Stored so that ActivateReceiver won't bring the lock back until this time has
            // passed.
            PreferenceUtils.putLong("EmergencyExpiration", System.currentTimeMillis() + EMERGENCY_MILLIS, getApplicationContext());
            removeLock();
        } else if ("KillSetPattern".equals(action)) {
            removeLock();
        }
        // After being killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Also works when no view is shown; it then only stops the pending check.
     */
    private void removeLock() {
        handler.removeCallbacks(lockCheck);
        if (screenSaverView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(screenSaverView);
            screenSaverView = null;
        }
    }
}
