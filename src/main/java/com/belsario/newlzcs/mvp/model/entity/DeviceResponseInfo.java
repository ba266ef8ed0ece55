/*
 * Holds only an int code, so a reply without one reads as 0.
 */
package com.belsario.newlzcs.mvp.model.entity;

public class DeviceResponseInfo {
    private int code;

    public int getCode() {
        return code;
    }
}
