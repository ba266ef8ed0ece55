/*
 * Token reply whose three fields are all Strings with getter and setter; any field missing from
 * the reply stays null.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 也由 fastjson 解析, 故有 setter
public class ResponseAccessToken {
    private String access_token;
    private String code;
    private String message;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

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
