// Stand-in for RxTool (not served by the registries): the app's package name and version name.
package com.vondear.rxtool;

import android.content.Context;
import android.content.pm.PackageManager;

public final class RxAppTool {
    private RxAppTool() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
