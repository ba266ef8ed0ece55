// Stand-in for RxTool (not served by the registries): the device's maker and model.
package com.vondear.rxtool;

import android.os.Build;

public final class h {
    private h() {
    }

    public static String a() {
        return Build.MANUFACTURER;
    }

    public static String b() {
        return Build.MODEL;
    }
}
