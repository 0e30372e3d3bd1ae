/*
 * Screen for editing lock schedules and a whitelist, saving them to preferences, and sending a
 * schedule to another user through the server. On creation it finishes when isRestricted reports a
 * restricted period. When parent mode is on and a pattern is stored, it starts KeyguardService
 * with the Lock action, first asking for overlay permission on Android 6.0 and later;
 * onActivityResult resumes that same start once permission is granted. The apply button writes the
 * adapters' data, a timestamp and the switch state. The send button posts a serialized schedule
 * through ScheduleHttpTask.
 */
package com.garrator.projects.locker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garrator.projects.locker.utils.MyToast;

import java.net.URLEncoder;

//用户自定义锁屏计划的activity
public class ScheduleActivity extends BaseActivity{
    private Switch swParent;
    /**
     * Request code for the overlay settings screen, checked in onActivityResult.
     */
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 1234;
    private ExpandableListView elvSchedule;
    private elvAdapter elvadapter;
    private Button btnApplySchedule;
    private ListView lvWhiteList;
    private wllvAdapter wllvadapter;
    private EditText etLockUsername1;
    private TextView notify;
    private ProgressBar pb3;

    private void init(){
        //初始化UI
        swParent=(Switch)findViewById(R.id.swParent);

        // The adapter's child field holds the schedule ranges that both the apply and send buttons
        // read.
        elvadapter=new elvAdapter(this);
        elvSchedule=(ExpandableListView)findViewById(R.id.elvSchedule);
        elvSchedule.setAdapter(elvadapter);

        wllvadapter=new wllvAdapter(this);
        lvWhiteList=(ListView)findViewById(R.id.lvWhiteList);
        lvWhiteList.setAdapter(wllvadapter);

        btnApplySchedule=(Button)findViewById(R.id.btnApplySchedule);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // init must follow setContentView, because its findViewById calls need the inflated
        // layout.
        init();
        initTitle("Schedule");
        renew();
        btnSchedule.setEnabled(false);
        //判断是否处于受限时间段，如果是，则关闭当前页面activity
        if(isRestricted()){
            // finish only schedules closing; onCreate keeps running and still wires up the
            // listeners below.
            finish();
        }
        else {//处在可用无限制时间段之后，判断有没有设定密码
            // Both must hold: parent_mode_tag is true and "Pattern" holds something other than its
            // "Not set yet" default, meaning a pattern has been saved.
            if(PreferenceUtils.getBoolean(getString(R.string.parent_mode_tag),false,this.getApplicationContext())
                    && !PreferenceUtils.getString("Pattern", "Not set yet", this.getApplicationContext()).equals("Not set yet")){
                // canDrawOverlays is only called on API 23 and later; older versions go straight
                // to starting the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
                } else{
                    //启动锁屏
                    Intent toKeyguardService=new Intent(this.getApplicationContext(), KeyguardService.class);
                    toKeyguardService.setAction("Lock");
                    // A boolean extra under the only_pattern_tag key is passed to KeyguardService
                    // along with the Lock action.
                    toKeyguardService.putExtra(getString(R.string.only_pattern_tag),true);
                    startService(toKeyguardService);
                    // The switch is turned on to show that the parent lock was started.
                    swParent.setChecked(true);
                }
            }
        }

        btnApplySchedule.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //应用设定至本地
                range r;
                // Logs each range in group 0 by its sh, sm, eh and em fields; it changes nothing.
                for(int i=0;i<elvadapter.child.get(0).size();i++){
                     r=elvadapter.child.get(0).get(i);
                    Log.e("MON ITEMS", r.sh+":"+r.sm+"-"+r.eh+":"+r.em);
                }
                // Saves the whole child structure, the save time in milliseconds, the switch state
                // and the whitelist, each under its own literal key.
                PreferenceUtils.putObject("CustomSchedule", elvadapter.child, getApplicationContext());
                PreferenceUtils.putLong("LastSet", System.currentTimeMillis(), getApplicationContext());
                PreferenceUtils.putBoolean("ParentMode", swParent.isChecked(), getApplicationContext());
                PreferenceUtils.putObject("WhiteList", wllvadapter.WhiteList, getApplicationContext());
                Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_LONG).show();
            }
        });
        //添加白名单项
        TextView tvAddPermission=(TextView)findViewById(R.id.tvAddPermission);
        tvAddPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a row holding the default username, and notifyDataSetChanged makes the list
                // redraw with it.
                wllvadapter.WhiteList.add(getString(R.string.default_username));
                wllvadapter.notifyDataSetChanged();
            }
        });

        //给其他人锁屏
        etLockUsername1=(EditText)findViewById(R.id.etLockUsername1);
        Button btnApplyOther=(Button)findViewById(R.id.btnApplyOther);
        btnApplyOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    //执行加密的http请求进行锁屏
                    ScheduleHttpTask httpTask =new ScheduleHttpTask();
                    // Same lock request as in LockOthersActivity, but with duration 0 and an extra
                    // serialized_schedule parameter built by PreferenceUtils.Serialize from
                    // elvadapter.child.
                    httpTask.execute("http://app-backend.example/server.php","action=lock" + "&username=" + URLEncoder.encode(etLockUsername1.getText().toString(), "UTF-8") + "&from=" + URLEncoder.encode(PreferenceUtils.getString(getString(R.string.username_tag),getString(R.string.default_username),getApplicationContext()), "UTF-8") +"&duration=" + 0 + "&serialized_schedule="+PreferenceUtils.Serialize(elvadapter.child, 0), getResources().openRawResource(R.raw.aes));
                }catch(Exception e){
                    // Any failure, including encoding errors, is only printed and no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //取得悬浮窗权限后启动锁屏
        if(requestCode==OVERLAY_PERMISSION_REQUEST_CODE && Settings.canDrawOverlays(getApplicationContext())){
            Intent toKeyguardService=new Intent(this.getApplicationContext(), KeyguardService.class);
            toKeyguardService.setAction("Lock");
            toKeyguardService.putExtra(getString(R.string.only_pattern_tag),true);
            startService(toKeyguardService);
            swParent.setChecked(true);
        }
    }
    class ScheduleHttpTask extends HttpTask {
        //在背景线程前，做些什么事情
        public void onPreExecute() {
            // Views are looked up again on each run, before the background work starts.
            pb3 = (ProgressBar) findViewById(R.id.progressBar3);
            notify = (TextView) findViewById(R.id.tvControlNotify);
            pb3.setVisibility(View.VISIBLE);
            notify.setText("1 minute please...");
        }
        //在背景线程完成之后，做些什么事
        public void onPostExecute(String result) {
            Log.e("QAQ", result);
            pb3.setVisibility(View.INVISIBLE);
            // This notice replaces the waiting text after every reply, whatever the result.
            notify.setText("You can not change your setting in 3-120 minutes");
            // Only these two replies produce a toast; any other result is just logged.
            if(result.equals("inserted")){
                MyToast.showToast(ScheduleActivity.this,"added");
            }
            else if(result.equals("inserted before")){
                MyToast.showToast(ScheduleActivity.this,"One lock command was already waiting");
            }
        }
    }
}
