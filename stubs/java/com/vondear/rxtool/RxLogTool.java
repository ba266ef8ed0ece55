// Stand-in for RxTool (not served by the registries): logging through android.util.Log.
package com.vondear.rxtool;

import android.util.Log;

public final class RxLogTool {
    private static final String TAG = "app";

    private RxLogTool() {
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
