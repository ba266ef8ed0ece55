/*
 * Has no getters or setters, so its three fields can be reached only by reflective serialisation,
 * such as Gson.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 二维码内容: 账号、姓名、生成时间
public class FriendZxInfo {
    private String account;
    private String userName;
    private String time;

    public FriendZxInfo(String account, String userName, String time) {
        this.account = account;
        this.userName = userName;
        this.time = time;
    }
}
