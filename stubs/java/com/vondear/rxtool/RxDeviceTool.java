// Stand-in for RxTool (not served by the registries): the device's maker and model.
package com.vondear.rxtool;

import android.os.Build;

public final class RxDeviceTool {
    private RxDeviceTool() {
    }

    public static String getBuildMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getBuildBrandModel() {
        return Build.MODEL;
    }
}
