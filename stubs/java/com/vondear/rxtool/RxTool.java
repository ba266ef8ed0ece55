// Stand-in for RxTool (not served by the registries): a fast-click guard.
package com.vondear.rxtool;

import android.os.SystemClock;

public final class RxTool {
    private static long last;
    private static Object owner;

    private RxTool() {
    }

    /** True when called again within millis of the last call that returned false in this application. */
    public static boolean isFastClick(int millis) {
        long now = SystemClock.elapsedRealtime();
        Object app = app();
        if (app == owner && now >= last && now - last < millis) {
            return true;
        }
        owner = app;
        last = now;
        return false;
    }

    private static Object app() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
