/*
 * Holds only a String code; unlike DeviceResponseInfo, a missing code reads as null, not 0.
 */
package com.belsario.newlzcs.mvp.model.entity;

public class GeTuiLoginEntity {
    private String code;

    public String getCode() {
        return code;
    }
}
