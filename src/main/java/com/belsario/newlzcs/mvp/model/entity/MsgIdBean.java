package com.belsario.newlzcs.mvp.model.entity;

// 消息已读回执: code 为 "0" 表示成功
public class MsgIdBean {
    private String code;

    public String getCode() {
        return code;
    }
}
