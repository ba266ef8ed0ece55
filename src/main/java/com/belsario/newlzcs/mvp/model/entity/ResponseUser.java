/*
 * User reply with a String code and message, each with getter and setter; missing fields stay
 * null.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 也由 fastjson 解析, 故有 setter
public class ResponseUser {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
