// Stand-in for the AMap location SDK (not served by the registries): the client's settings (mode, interval, address look-up).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving }

    AMapLocationMode mode;
    long interval = 2000;
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    /** Interval between attempts, in ms. */
    public AMapLocationClientOption setInterval(long ms) {
        interval = ms;
        return this;
    }

    /** Whether each fix is completed with its address (Geocoder). */
    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }
}
