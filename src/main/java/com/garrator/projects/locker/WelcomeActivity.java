package com.garrator.projects.locker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrator.projects.locker.utils.MyToast;

/**
 * Welcome Activity, making sure that the application runs on the right track
 */
public class WelcomeActivity extends BaseActivity {

    private ProgressBar pb;
    private TextView tv;
    private EditText tvUserName;
    private Button btnGo;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!PreferenceUtils.getString(getString(R.string.username_tag),
                getString(R.string.default_username), this).equals(
                getString(R.string.default_username))) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            tvUserName = (EditText) findViewById(R.id.welcome_username);
            btnGo = (Button) findViewById(R.id.welcome_btn_go);
            btnGo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    username = tvUserName.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        MyToast.showToast(WelcomeActivity.this, getString(R.string.error)
                                + getString(R.string.username_null));
                    } else {
                        WelcomeHttpTask task = new WelcomeHttpTask();
                        try {
                            task.execute(getString(R.string.adduser_path), getString(R.string.username_argu) + username, getResources().openRawResource(R.raw.aes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    class WelcomeHttpTask extends HttpTask {
        @Override
        public void onPreExecute() {
            pb = (ProgressBar) findViewById(R.id.progressBar);
            tv = (TextView) findViewById(R.id.textView);
            pb.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            Log.e("QAQ", result);
            pb.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
            if (result.equals("0")) {
                PreferenceUtils.putString(getString(R.string.username_tag), username,
                        WelcomeActivity.this);
                MyToast.showToast(WelcomeActivity.this, getString(R.string.done) + username);
                Intent to_own_management_interface = new Intent(getApplicationContext(),
                        HomeActivity.class);
                startActivity(to_own_management_interface);
            } else {
                MyToast.showToast(WelcomeActivity.this,
                        "registering timeout.\nDireting you to off-line mode");
                Intent to_own_management_interface2 = new Intent(getApplicationContext(),
                        HomeActivity.class);
                startActivity(to_own_management_interface2);
                finish();
            }
        }
    }
}
