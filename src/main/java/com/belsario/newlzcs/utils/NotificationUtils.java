/*
 * Reports whether the user allows notifications from this app, using the support library's compat
 * check.
 */
package com.belsario.newlzcs.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {

    /** 是否开启了通知栏权限 */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
