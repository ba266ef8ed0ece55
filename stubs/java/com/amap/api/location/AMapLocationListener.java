// Stand-in for the AMap location SDK (not served by the registries): receives each fix or error of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
