package com.garrator.projects.locker;

import android.content.Intent;
import android.os.Bundle;

/**
 * The main screen: the bar of the four screens; it starts WatchService.
 */
public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initTitle("Home");
        renew();
        // Runs on every creation. Starting WatchService while it already runs delivers another
        // start to it.
        startService(new Intent(getApplicationContext(), WatchService.class));
    }
}
