package com.garrator.projects.locker;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Base of the screens: their title, and the bar of four buttons that leads to them.
 */
public class BaseActivity extends AppCompatActivity {
    protected Button btnLockOthers;
    protected Button btnMe;
    protected Button btnSchedule;
    protected Button btnSettings;

    public void initTitle(String title) {
        setTitle(title);
    }

    /**
     * Enables the bar's buttons and points each at its screen; the caller disables its own.
     */
    public void renew() {
        // Each screen calls this after setContentView and then disables its own button. Calling it
        // again re-enables all four.
        btnLockOthers = barButton(R.id.btnLockOthers, LockOthersActivity.class);
        btnMe = barButton(R.id.btnMe, MeActivity.class);
        btnSchedule = barButton(R.id.btnSchedule, ScheduleActivity.class);
        btnSettings = barButton(R.id.btnSettings, SettingsActivity.class);
    }

    /**
     * The shown layout must hold the id. Otherwise findViewById gives null and setEnabled throws.
     */
    private Button barButton(int id, final Class<?> screen) {
        Button button = (Button) findViewById(id);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
        return button;
    }

    /**
     * True while the current time falls inside one of today's scheduled ranges.
     */
    public boolean isRestricted() {
        return LevelRule.inRestricted(getApplicationContext());
    }
}
