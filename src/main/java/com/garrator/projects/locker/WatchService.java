package com.garrator.projects.locker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WatchService extends Service {

    BroadcastReceiver receiver;
    private static final int TARGETED_CHECK_INTERVAL = 200000;
    private static final int INLOCK_CHECK_INTERVAL = 10000;
    Intent StartIntent;
    private Timer receiveTimer, lockCheckTimer;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int flag)
    {
        StartIntent = intent;
        stopWatching();
        IntentFilter ActionFilter = new IntentFilter();
        ActionFilter.addAction(Intent.ACTION_SCREEN_ON);
        ActionFilter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new ActivateReceiver();
        registerReceiver(receiver, ActionFilter);

        receiveTimer = new Timer();
        try
        {
            receiveTimer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    try {
                        receiveLock();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 0, TARGETED_CHECK_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lockCheckTimer = new Timer();
        try
        {
            lockCheckTimer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    if (LevelRule.inLocked(getApplicationContext())
                            && PreferenceUtils.getLong("EmergencyExpiration", 0, getApplicationContext()) < System.currentTimeMillis())
                    {
                        Intent intent = new Intent(WatchService.this.getApplicationContext(), KeyguardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("action", "Lock");
                        startActivity(intent);
                    }
                }
            }, 0, INLOCK_CHECK_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveLock() throws Exception
    {
        WatchServiceHttpTask task = new WatchServiceHttpTask();
        String argument = "action=" + "check" + "&username=" + PreferenceUtils.getString(getString(R.string.username_tag), getString(R.string.default_username), getApplicationContext());
        task.execute("http://locker-server.example/server.php", argument, getResources().openRawResource(R.raw.aes));
    }

    class WatchServiceHttpTask extends HttpTask
    {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void onPostExecute(String BroadCastMessage) {
            Log.e("QAQ",BroadCastMessage);
            if(!BroadCastMessage.equals("ntargeted")) {
                String []BroadCastSegment=BroadCastMessage.split(";");
                for(String message : BroadCastSegment) {
                    String[] Messages = message.split(",");
                    if (Messages.length < 3)
                        continue;
                    ArrayList<String> WhiteList = (ArrayList<String>) PreferenceUtils.getObject("WhiteList", getApplicationContext());

                    if (WhiteList == null || !WhiteList.contains(Messages[0]))
                        continue;
                    int duration;
                    try {
                        duration = Integer.parseInt(Messages[1]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    PreferenceUtils.putLong("ControlExpiration", System.currentTimeMillis() + duration * 1000L, getApplicationContext());
                    if (!Messages[2].equals("na"))
                        PreferenceUtils.putString("CustomSchedule", Messages[2], getApplicationContext());
                    PreferenceUtils.putString("CurrentMessage", "Locked by " + Messages[0] + " for " + Messages[1] + " seconds", getApplicationContext());

                    Intent LockActivityIntent = new Intent(getApplicationContext(), LockActivity.class);
                    LockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(LockActivityIntent);
                }
            }

        }
    }

    @Override
    public void onDestroy(){
        stopWatching();
        if(StartIntent!=null)
            startService(StartIntent);
    }

    private void stopWatching(){
        if(receiver!=null){
            unregisterReceiver(receiver);
            receiveTimer.cancel();
            lockCheckTimer.cancel();
        }
    }
}
