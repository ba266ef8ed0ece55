// Stand-in for MVPArms (not served by the registries): debug log of a message.
package com.jess.arms.utils;

import android.util.Log;

public final class LogUtils {
    public static void debugInfo(String message) {
        Log.d("arms", String.valueOf(message));
    }
}
