/*
 * type is fixed at construction, while content stays null until setContent runs.
 */
package com.belsario.newlzcs.mvp.model.entity;

// 二维码数据: 类型与内容(JSON)
public class QrCodeData {
    private int type;
    private String content;

    public QrCodeData(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
