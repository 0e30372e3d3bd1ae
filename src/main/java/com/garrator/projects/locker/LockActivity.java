/*
 * Locks the screen at once through the device policy service, first asking the user to make
 * AdminReceiver a device administrator when it is not one yet. onCreate and onActivityResult share
 * the policyManager and componentName fields. Each path ends either in lockNow followed by finish,
 * or in another admin request.
 */
package com.garrator.projects.locker;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class LockActivity extends AppCompatActivity {
    private DevicePolicyManager policyManager;
    private ComponentName componentName;
    /**
     * Request code passed to startActivityForResult in activeManage and checked again in
     * onActivityResult.
     */
    private final int LOCK_REQUEST_CODE=123;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //获得系统中的设备策略管理器
        policyManager=(DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        //指定设备策略管理需要绑定哪一个广播接收器
        componentName=new ComponentName(this,AdminReceiver.class);
        //如果当前程序尚未获得设备管理员权限，则开启相应权限请求界面。
        if(policyManager.isAdminActive(componentName)){
            Log.e("QAQ","锁住了");
            //获取权限后即可立刻执行锁屏方法，并销毁本activity
            policyManager.lockNow();
            finish();
        }else{
            // The activity stays open while the system admin screen is shown, and the answer comes
            // back through onActivityResult.
            activeManage();
        }
    }
    private void activeManage(){
        // 启动设备管理(隐式Intent)
        Intent RequestIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        RequestIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        RequestIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "授权必要权限以锁屏");
        startActivityForResult(RequestIntent, LOCK_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 确定已经获得设备管理权限（授权请求码和结果码）
        if (requestCode == LOCK_REQUEST_CODE
                && resultCode == RESULT_OK) {
            policyManager.lockNow();
            finish();
        } else
            activeManage();// 若无权限则继续申请
        super.onActivityResult(requestCode, resultCode, data);
    }
}
