/*
 * Screen where the user sends a lock request for another named user to a server, and keeps a memo
 * list of names to pick from. One onClick switch handles the two text fields and the three
 * buttons. The lock button builds a form-encoded query from the target, the sender name and a
 * duration in seconds. It hands that query, with the raw aes resource stream, to
 * LockOthersHttpTask, whose callbacks show progress views and turn the server reply into a toast.
 */
package com.garrator.projects.locker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrator.projects.locker.utils.MyToast;

import java.net.URLEncoder;
import java.util.ArrayList;

//用户控制其他人的任务界面
public class LockOthersActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_others);
        initTitle("Lock Others");
        init();
        renew();
        // renew and btnLockOthers come from BaseActivity and are used here only after
        // setContentView and init.
        btnLockOthers.setEnabled(false);
    }
    private ProgressBar pb2;
    private TextView tv2;
    /**
     * In-memory name list, loaded once in init, appended to by the add button and read by the
     * select dialog.
     */
    private ArrayList<String> momendumlist;
    private EditText pals_et_target_name;
    private EditText pals_et_duration;
    //init ui
    private void init(){
        // Read under the literal key "Momendum"; when nothing is stored the result is null and is
        // replaced by an empty list, so later size and add calls have a list to work on.
        momendumlist=(ArrayList)PreferenceUtils.getObject("Momendum",this);
        if(momendumlist==null){
            momendumlist=new ArrayList<String>();
        }
        findViewById(R.id.pals_btn_add).setOnClickListener(this);
        findViewById(R.id.pals_btn_select).setOnClickListener(this);
        findViewById(R.id.pals_btn_lock).setOnClickListener(this);
        pals_et_target_name=(EditText)findViewById(R.id.pals_et_target_name);
        pals_et_duration=(EditText)findViewById(R.id.pals_et_duration);
        pals_et_target_name.setOnClickListener(this);
        pals_et_duration.setOnClickListener(this);

    }
    //点击事件
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pals_et_target_name:
                // Clears the field only while it still holds its placeholder text; text the user
                // typed is left as it is.
                if(pals_et_target_name.getText().toString().equals("Target Name")){
                    pals_et_target_name.setText("");
                }
                break;
            case R.id.pals_et_duration:
                if(pals_et_duration.getText().toString().equals("Lock Duration")){
                    pals_et_duration.setText("");
                }
                break;
            case R.id.pals_btn_lock:
                String target=pals_et_target_name.getText().toString();
                // The sender name falls back to the default_username resource when no name has
                // been stored.
                String from=PreferenceUtils.getString(getString(R.string.username_tag),getString(R.string.default_username),this.getApplicationContext());
                try{
                    //执行加密的http请求进行锁屏
                    int duration=Integer.parseInt(pals_et_duration.getText().toString());
                    // The limit is 3*3600 = 10800 seconds: 10800 is sent, 10801 only shows the
                    // toast.
                    if(duration>3*3600){
                        MyToast.showToast(this, "This is Beta edition, plz do not play joke like this...maximum＝3 Hours");
                    }else{
                        LockOthersHttpTask httpTask=new LockOthersHttpTask();
                        // Target and sender are URL-encoded as UTF-8 and the duration is appended
                        // as a plain int; the aes resource stream goes along as the task's third
                        // argument.
                        httpTask.execute("http://app-backend.example/server.php","action=lock" + "&username=" + URLEncoder.encode(target, "UTF-8") + "&from=" + URLEncoder.encode(from, "UTF-8") + "&duration=" + duration, getResources().openRawResource(R.raw.aes));
                    }
                } catch (NumberFormatException e) {
                    MyToast.showToast(this, "Lock Duration must be a number");
                } catch (Exception e) {
                     e.printStackTrace();
                 }
                break;
            case R.id.pals_btn_add:
                // Re-reads the stored list rather than using momendumlist, so the name is appended
                // to both the stored copy and the in-memory copy, and the toast count comes from
                // the stored one.
                ArrayList<String > momendum=(ArrayList)PreferenceUtils.getObject("Momendum",this.getApplicationContext());
                if(momendum==null){
                    momendum=new ArrayList<String>();
                }
                momendum.add(pals_et_target_name.getText().toString());
                momendumlist.add(pals_et_target_name.getText().toString());
                // Saved under the momendum_tag resource key.
                PreferenceUtils.putObject(getString(R.string.momendum_tag),momendum,this.getApplicationContext());
                MyToast.showToast(this, "已添加至备忘录, 上限8人, 当前"+momendum.size()+"人");
                break;
            case R.id.pals_btn_select:
                //备忘录查找
                String list[]=new String[8];
                for(int i=0;i<8;i++){
                    list[i]="";
                }
                for(int i=0;i<Math.min(momendumlist.size(),8);i++){
                    list[i]=momendumlist.get(i);
                }
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.momendum_title))
                        .setItems(list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping a blank row, whose index is at least the list size,
                                // leaves the target field unchanged.
                                if(which<momendumlist.size()){
                                    pals_et_target_name.setText(momendumlist.get(which));
                                }
                            }
                        })
                        .show();
                break;
        }
    }
    /**
     * Inner class, so its callbacks can reach the activity's views and the pb2 and tv2 fields.
     */
    class LockOthersHttpTask extends HttpTask {
        //在背景线程前，做些什么事情
        public void onPreExecute() {
            // Views are looked up here, before the background work, and kept in fields so
            // onPostExecute can hide them again.
            pb2 = (ProgressBar) findViewById(R.id.progressBar2);
            tv2=(TextView)findViewById(R.id.textView2);
            pb2.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
        }
        //在背景线程完成之后，做些什么事
        public void onPostExecute(String result) {
            Log.e("QAQ", result);
            pb2.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            // Only these two replies produce a toast; any other string is only logged, after the
            // progress views are hidden.
            if(result.equals("inserted")){
                MyToast.showToast(LockOthersActivity.this, "已添加到锁屏队列");
            }
            else if(result.equals("inserted before")){
                MyToast.showToast(LockOthersActivity.this, "已有锁屏命令在等待");
            }
        }

    }
}
