// Stand-in for RxTool (not served by the registries): short toasts from any thread, on the application context.
package com.vondear.rxtool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class RxToast {
    private RxToast() {
    }

    /** Info toast. */
    public static void info(String message) {
        show(message);
    }

    /** Error or warning toast. */
    public static void error(String message) {
        show(message);
    }

    private static void show(String message) {
        Runnable r = () -> Toast.makeText(app(), message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
