/*
 * Shows a short toast for every broadcast it receives and never reads the intent, so its
 * registration alone decides when the toast appears.
 */
package com.belsario.newlzcs.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** 桌面快捷方式固定成功的回调 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "已添加到桌面", Toast.LENGTH_SHORT).show();
    }
}
