// Stand-in for RxTool (not served by the registries): logging through android.util.Log.
package com.vondear.rxtool;

import android.util.Log;

public final class l {
    private static final String TAG = "app";

    private l() {
    }

    public static void a(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
