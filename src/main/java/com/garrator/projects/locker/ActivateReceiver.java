package com.garrator.projects.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the lock screen again when the screen turns on or off while the phone is locked and no
 * emergency time runs.
 */
public class ActivateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Locks only while a lock holds and any emergency time has run out. With no
        // EmergencyExpiration stored it reads as 0, so the lock goes ahead.
        if (LevelRule.inLocked(context)
                && PreferenceUtils.getLong("EmergencyExpiration", 0, context) < System.currentTimeMillis()) {
            Intent lockIntent = new Intent(context, KeyguardActivity.class);
            lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockIntent.putExtra("action", "Lock");
            context.startActivity(lockIntent);
        }
    }
}
