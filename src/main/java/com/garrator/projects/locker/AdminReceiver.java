package com.garrator.projects.locker;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets LockActivity lock the device (res/xml/device_admin).
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
