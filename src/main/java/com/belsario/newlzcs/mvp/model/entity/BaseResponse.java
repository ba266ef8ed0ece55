/*
 * Fields are private with getters only, so instances are filled by a reflective JSON parser such
 * as the shared Gson.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 接口通用返回: code 为 0 表示成功
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
