package com.garrator.projects.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands its "action" extra on to KeyguardService and closes.
 */
public class KeyguardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent toKeyguardService = new Intent(getApplicationContext(), KeyguardService.class);
        // A missing extra gives a null action, and KeyguardService then does nothing.
        toKeyguardService.setAction(getIntent().getStringExtra("action"));
        startService(toKeyguardService);
        finish();
    }
}
