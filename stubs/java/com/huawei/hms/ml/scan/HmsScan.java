// Stand-in for HMS Scan Kit (not served by the registries): one decoded code, its text in originalValue.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel p, int flags) { p.writeString(originalValue); }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel p) { return new HmsScan(p.readString()); }

        @Override
        public HmsScan[] newArray(int n) { return new HmsScan[n]; }
    };
}
