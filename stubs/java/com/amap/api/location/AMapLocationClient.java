// Stand-in for the AMap location SDK (not served by the registries): every interval, reads the newest last known location
// from Android's LocationManager, completes it with Geocoder's address, and hands it (or an error) to the listener on the
// main thread until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::locate;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context);
    }

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    public void startLocation() {
        stopLocation();
        main.post(tick);
    }

    public void stopLocation() { main.removeCallbacks(tick); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        main.postDelayed(tick, option.interval);
        new Thread(() -> {
            AMapLocation l = fix();
            main.post(() -> {
                if (listener != null) listener.onLocationChanged(l);
            });
        }).start();
    }

    private AMapLocation fix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Unlike the AMap SDK, which works out a position itself, this stub never requests a
            // fresh fix; if no enabled provider has a last known location, it reports error 13.
            for (String p : lm.getProviders(true)) {
                // Battery saving: no GPS.
                if (option.mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving && LocationManager.GPS_PROVIDER.equals(p)) continue;
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "no location permission");
        }
        if (best == null) return new AMapLocation(13, "no location available");
        AMapLocation a = new AMapLocation(best);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) a.setAddress(list.get(0));
            } catch (Exception e) {
                // no address: the fix alone
            }
        }
        return a;
    }
}
