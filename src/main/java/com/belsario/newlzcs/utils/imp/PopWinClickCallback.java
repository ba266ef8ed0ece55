package com.belsario.newlzcs.utils.imp;

/** 更多菜单的点击回调: 1 添加到桌面, 2 分享, 3 收藏 */
public interface PopWinClickCallback {
    void setOnClickListener(int index);

    void onPrepared();

    void onIgnored();
}
