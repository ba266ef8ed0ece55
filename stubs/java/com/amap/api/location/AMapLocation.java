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

    public String getCity() { return city; }

    public String getProvince() { return province; }

    public String getDistrict() { return district; }

    public String getStreetNum() { return streetNum; }

    public String getAddress() { return address; }
}
