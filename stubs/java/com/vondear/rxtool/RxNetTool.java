// Stand-in for RxTool (not served by the registries): whether the active network is Wi-Fi or mobile data.
package com.vondear.rxtool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class RxNetTool {
    private RxNetTool() {
    }

    private static boolean on(Context context, int transport) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(transport);
    }

    public static boolean isWifi(Context context) {
        return on(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean is4G(Context context) {
        return on(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
