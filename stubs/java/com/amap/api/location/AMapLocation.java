// Stand-in for the AMap location SDK (not served by the registries): a fix (Android Location) with its address parts, or an
// error code (0 = success) and text.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success", province, city, district, streetNum, address;

    AMapLocation(Location l) {
        super(l);
    }

    AMapLocation(int code, String info) {
        super("amap");
        errorCode = code;
        errorInfo = info;
    }

    void setAddress(Address a) {
        province = a.getAdminArea();
        city = a.getLocality() != null ? a.getLocality() : province;
        district = a.getSubLocality();
        streetNum = a.getSubThoroughfare();
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** City. */
    public String f() { return city; }

    /** Province. */
    public String o() { return province; }

    /** District. */
    public String i() { return district; }

    /** Street number. */
    public String q() { return streetNum; }

    /** Full address. */
    public String c() { return address; }
}
