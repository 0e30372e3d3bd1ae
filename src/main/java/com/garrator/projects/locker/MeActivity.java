/*
 * User profile screen that shows the stored name, experience and remaining days, with buttons that
 * open info dialogs, the saved memo list or a mail app. onCreate calls init to look up the views
 * and register this activity as their click listener. It then calls record, which calls
 * LevelRule.updateExp at most once per calendar day. Only after that does it read the values it
 * displays, so the Exp shown is read after record has run.
 */
package com.garrator.projects.locker;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrator.projects.locker.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView headImage;
    private TextView tvUserName;
    private TextView tvExp;
    private TextView tvRemainDays;
    private TextView tvHelps;
    private TextView tvWhatIsRemainDays;
    private Button btnMyPriority;
    private Button friends;
    /**
     * Filled only when the friends button is clicked, and reloaded from preferences on each click.
     */
    private ArrayList<String> momendumlist;
    private Button btnContactUs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        initTitle("User");
        init();
        record();
        renew();
        // btnMe comes from BaseActivity and is available once renew has run.
        btnMe.setEnabled(false);

        // The same drawable is shown for every user.
        headImage.setImageResource(R.drawable.exampleface);
        tvUserName.setText(PreferenceUtils.getString(getString(R.string.username_tag),getString(R.string.default_username),this.getApplicationContext()));
        // Shows 0 when "UserExp" has never been written.
        int exp=PreferenceUtils.getInt("UserExp",0,this.getApplicationContext());
        tvExp.setText("Exp: "+exp);
        // Remaining days default to 1 when nothing has been stored under remain_days_tag.
        tvRemainDays.setText("RemainDays: "+PreferenceUtils.getInt(getString(R.string.remain_days_tag),1,this));
    }

    public void init(){
        headImage	= (ImageView) findViewById(R.id.img_head_img);
        tvUserName	= (TextView) findViewById(R.id.username);
        tvExp = (TextView)findViewById(R.id.exp);
        tvRemainDays	= (TextView) findViewById(R.id.remain_days);
        tvHelps	= (TextView) findViewById(R.id.tvHelps);
        tvWhatIsRemainDays=(TextView) findViewById(R.id.tvWhatIsRemainDays);
        btnMyPriority=(Button) findViewById(R.id.btnMyPriority);
        friends=(Button) findViewById(R.id.btn_my_friends);
        btnContactUs=(Button) findViewById(R.id.btn_contact_us);

        tvWhatIsRemainDays.setOnClickListener(this);
        TextView tvBeta=(TextView)findViewById(R.id.tvBeta);
        tvBeta.setOnClickListener(this);
        tvHelps.setOnClickListener(this);
        friends.setOnClickListener(this);
        btnContactUs.setOnClickListener(this);
        btnMyPriority.setOnClickListener(this);
    }
    public void record(){
        // Date-only format, so the daily check changes at local midnight and not after 24 hours
        // from the last visit.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        String today=sdf.format(new Date());
        // On first run the stored value is null; today is never null, so equals returns false and
        // the branch runs.
        if(!today.equals(PreferenceUtils.getString(getString(R.string.today_settings_tag),null,this.getApplicationContext()))){
            //记录在线天数
            LevelRule.updateExp(9999, this.getApplicationContext());
            // Storing today's date after the update makes later opens on the same day skip this
            // block.
            PreferenceUtils.putString(getString(R.string.today_settings_tag), today, this.getApplicationContext());
            MyToast.showToast(this, getString(R.string.login_success_notification));
        }
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tvHelps:
                MyToast.showToast(this,"See How To Use Locker in Home");
                break;
            case R.id.tvWhatIsRemainDays:
                new AlertDialog.Builder(this)
                        .setTitle("What is Remain Days?")
                        .setMessage("As you can see, Locker is a completely free app but the developers need to make a living and we don’t want to push anything on your device. \n" +
                                "So we use a user-friendly button(Feed the coders) on the home page to allow you prolong your available using time when you have the time to do so (such as waiting for a train or waiting for your friends). \n" +
                                " \n" +
                                "Simply click on the 'feed coders' for 2 times then you can use Locker for another day! You can also try to save more 'remaining days' by click on it for more than 2 times per day. \n" +
                                "Remember, you are not required to click on the AD that you are not interested in.Triggering the AD is ENOUGH")
                        .show();
                break;
            case R.id.tvBeta:
                new AlertDialog.Builder(this)
                        .setTitle("Why am I using Beta edition?")
                        .setMessage("Congratulation, now you are on our 'first group' list! As long as you do not delete this app, you can enjoy all coming new functions for free&forever \n" +
                                "Functions include but not limit to 'find out what are your friends doing at their scheduled times' 'provide more variable screen locks(include books on the screen) design by yourself'...\u00a0\n" +
                                "keep checking our new updated version coming soon")
                        .show();
                break;
            case R.id.btn_my_friends:
                // Read under the momendum_tag key, the same key the add button in
                // LockOthersActivity writes.
                momendumlist=(ArrayList)PreferenceUtils.getObject(getString(R.string.momendum_tag),this);

                if(momendumlist==null){
                    momendumlist=new ArrayList<String>();
                }
                // Eight fixed rows as in LockOthersActivity; names past the eighth are not shown
                // and missing ones leave blank rows.
                String list[]=new String[8];
                for(int i=0;i<8;i++){
                    list[i]="";
                }
                for(int i=0;i< Math.min(momendumlist.size(),8);i++){
                    list[i]=momendumlist.get(i);
                }
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.momendum_title))
                        .setItems(list, null)
                        .show();
                break;
            case R.id.btn_contact_us:
                // ACTION_SENDTO with a mailto URI lets a mail app open a message addressed to
                // publicEmail.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(publicEmail)));
                break;
            case R.id.btnMyPriority:
                new AlertDialog.Builder(this)
                        .setTitle("My Priority")
                        .setMessage("Free for all beta version downloaders FOREVER")
                        .show();
                break;
        }
    }
    /**
     * mailto: URI used by the contact button; it is set at construction, so it is ready before any
     * click.
     */
    private String publicEmail="mailto:contact@mail.example";
}
