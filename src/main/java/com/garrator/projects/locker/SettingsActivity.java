package com.garrator.projects.locker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrator.projects.locker.utils.MyToast;

/**
 * Settings Activity, add pattern, music and photos
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private static final int PICK_PHOTO_REQUEST_CODE = 1;
    private static final int PICK_MUSIC_REQUEST_CODE = 2;

    private Button btnAddPattern;
    private Button btnAddAudio;
    private Button btnAddLockBg;
    private Button btnResetLockBg;
    private Button btnSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
        initTitle("Settings");
        handleVisibility();
        renew();
        btnSettings.setEnabled(false);
    }

    public void init() {

        btnAddPattern = (Button) findViewById(R.id.btn_add_pattern);
        btnAddAudio = (Button) findViewById(R.id.btn_add_audio);
        btnAddLockBg = (Button) findViewById(R.id.btn_add_lock_bg);
        btnResetLockBg = (Button) findViewById(R.id.btn_reset_lock_bg);
        btnSchedule = (Button) findViewById(R.id.settings_btn_schedule);

        btnAddPattern.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);
        btnAddLockBg.setOnClickListener(this);
        btnResetLockBg.setOnClickListener(this);
        btnSchedule.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_pattern:
                Intent SetPatternIntent = new Intent(getApplicationContext(), SetPatternActivity.class);
                startActivity(SetPatternIntent);
                break;
            case R.id.btn_add_audio:
                Intent PickAudioIntent = new Intent();
                PickAudioIntent.setType("audio/mpeg");
                PickAudioIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(PickAudioIntent, PICK_MUSIC_REQUEST_CODE);
                break;
            case R.id.btn_add_lock_bg:
                Intent PickPhotoIntent = new Intent();
                PickPhotoIntent.setType("image/*");
                PickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(PickPhotoIntent, PICK_PHOTO_REQUEST_CODE);
                break;
            case R.id.btn_reset_lock_bg:
                PreferenceUtils.remove("CostumerPhotoUri", getApplicationContext());
                MyToast.showToast(getApplicationContext(), getString(R.string.reset_succeeded));
                break;
            case R.id.settings_btn_schedule:
                Intent to_management_act = new Intent(getApplicationContext(),
                        ScheduleActivity.class);
                startActivity(to_management_act);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO_REQUEST_CODE:
                    // Store the picked Uri as the lock screen background
                    PreferenceUtils.putString("CostumerPhotoUri", data.getData().toString(),
                            getApplicationContext());
                    break;
                case PICK_MUSIC_REQUEST_CODE:
                    PreferenceUtils.putString("CostumerMusicUri", data.getData().toString(),
                            getApplicationContext());
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleVisibility() {
        if (LevelRule.inRestricted(getApplicationContext())
                && !PreferenceUtils.getBoolean(getString(R.string.parent_mode_tag), true,
                getApplicationContext())) {
            final Button btnToSchedule = (Button) findViewById(R.id.settings_btn_schedule);
            btnToSchedule.setOnClickListener(null);
            btnToSchedule.setText(getString(R.string.in_control_notification));
        }

    }

}
