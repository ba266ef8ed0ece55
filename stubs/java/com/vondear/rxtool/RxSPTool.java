// Stand-in for RxTool (not served by the registries): string and boolean preferences, and a separate JSON cache.
package com.vondear.rxtool;

import android.content.Context;
import android.content.SharedPreferences;

public final class RxSPTool {
    private RxSPTool() {
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context, "app_settings").getBoolean(key, false);
    }

    public static String getContent(Context context, String key) {
        return sp(context, "app_settings").getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context, "app_settings").edit().putBoolean(key, value).apply();
    }

    public static void putJSONCache(Context context, String key, String json) {
        sp(context, "json_cache").edit().putString(key, json).apply();
    }

    public static void putContent(Context context, String key, String value) {
        sp(context, "app_settings").edit().putString(key, value).apply();
    }

    public static String readJSONCache(Context context, String key) {
        return sp(context, "json_cache").getString(key, "");
    }
}
