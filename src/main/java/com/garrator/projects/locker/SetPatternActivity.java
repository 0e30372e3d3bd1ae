package com.garrator.projects.locker;

import android.os.Bundle;

import com.garrator.projects.locker.utils.MyToast;

import java.util.List;

/**
 * Stores a newly drawn pattern as the one that unlocks, then closes.
 */
public class SetPatternActivity extends BaseActivity implements PatternView.OnPatternListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);
        initTitle("Set Pattern");
        ((PatternView) findViewById(R.id.pvSetPattern)).setOnPatternListener(this);
    }

    /**
     * Only the finished pattern matters here, so the other callbacks do nothing.
     */
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    /**
     * Whatever pattern is finished first is stored in place of the previous one, even a single
     * cell, and the screen closes.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        PatternLockUtils.setPattern(pattern, getApplicationContext());
        MyToast.showToast(getApplicationContext(), "Pattern set");
        finish();
    }
}
