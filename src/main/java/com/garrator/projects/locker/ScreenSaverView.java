package com.garrator.projects.locker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ScreenSaverView extends RelativeLayout implements PatternView.OnPatternListener {

    private static final int CLEAR_PATTERN_DELAY_MILLI = 2000;
    private RelativeLayout rl;
    private TextView tvMessage;
    private Context context;
    public PatternView cvKeyguardPattern;
    private boolean onlyPattern;
    private MediaPlayer player;
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            cvKeyguardPattern.clearPattern();
        }
    };

    @SuppressLint("NewApi")
    public ScreenSaverView(Context context, Boolean onlyPattern) {
        super(context);

        this.context = context;
        this.onlyPattern = onlyPattern;

        init();
        Button btnTemp = (Button) findViewById(R.id.btnTemp);
        btnTemp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toUnlock = new Intent(getContext(), KeyguardService.class);
                toUnlock.setAction("KillSetPattern");
                getContext().startService(toUnlock);
            }
        });
        handleKeyguardPattern();
        setBackground();
        playMusic();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.screen_saver, this);
        tvMessage = (TextView) findViewById(R.id.tvKeyguardMessage);
        rl = (RelativeLayout) findViewById(R.id.rl);
        cvKeyguardPattern = (PatternView) findViewById(R.id.cvKeyguardPattern);
        cvKeyguardPattern.setOnPatternListener(this);
    }

    private void handleKeyguardPattern() {
        Button btnTemp = (Button) findViewById(R.id.btnTemp);
        if (!onlyPattern) {
            cvKeyguardPattern.setVisibility(INVISIBLE);
            btnTemp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Emergency unlocks are limited per day; the day is stored as days since epoch
                    if (PreferenceUtils.getLong("TodayEmergency", 0, context) == System
                            .currentTimeMillis() / DateUtils.DAY_IN_MILLIS) {
                        Log.e("QAQ", "yes");
                        if (PreferenceUtils.getInt("RemainEmergency", 3, context) > 0) {
                            PreferenceUtils.putInt("RemainEmergency",
                                    PreferenceUtils.getInt("RemainEmergency", 3, context) - 1,
                                    context);
                            unlock("Emergency");
                            return;
                        }
                    } else {
                        PreferenceUtils.putInt("RemainEmergency", 2, context);
                        PreferenceUtils.putLong("TodayEmergency", System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS, context);
                        unlock("Emergency");
                    }
                }
            });
            tvMessage.setText(PreferenceUtils.getString("CurrentMessage", "No Locked Explanation",
                    context));

        }

        if (onlyPattern) {
            btnTemp.setText(R.string.pl_cancel);

        }
    }

    @SuppressLint("NewApi")
    private void setBackground() {
        String photoStr = PreferenceUtils.getString("CostumerPhotoUri", null, getContext());
        if (photoStr != null) {
            InputStream inputStream;
            try {
                inputStream = getContext().getContentResolver().openInputStream(
                        Uri.parse(photoStr));
                Drawable background = Drawable.createFromStream(inputStream, photoStr);
                inputStream.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    rl.setBackground(background);
            } catch (Exception e) {
            }
        }
    }

    private void playMusic() {
        String musicStr = PreferenceUtils.getString("CostumerMusicUri", null, getContext());
        player = new MediaPlayer();
        if (musicStr != null) {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                player.setDataSource(getContext(), Uri.parse(musicStr));
                player.prepare();
                player.start();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }

    private void unlock(String message) {
        Intent toUnlock = new Intent(getContext(), KeyguardService.class);
        toUnlock.setAction(message);
        getContext().startService(toUnlock);
    }

    @Override
    public void onPatternStart() {
        cvKeyguardPattern.removeCallbacks(clearPatternRunnable);
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (isPatternCorrect(pattern)) {
            onConfirmed();
        } else {
            tvMessage.setText(R.string.pl_wrong_pattern);
            cvKeyguardPattern.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
            ViewAccessibilityCompat.announceForAccessibility(tvMessage, tvMessage.getText());
            onWrongPattern();
        }
    }

    protected void onConfirmed() {
        unlock("Emergency");
    }

    protected void onWrongPattern() {
    }

    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return PatternLockUtils.isPatternCorrect(pattern, getContext());
    }

    protected void removeClearPatternRunnable() {
        cvKeyguardPattern.removeCallbacks(clearPatternRunnable);
    }

    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        cvKeyguardPattern.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

}
