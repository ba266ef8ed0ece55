package com.belsario.newlzcs.mvp.model.entity;

// 通知首页刷新消息页
public class RefreshEvent {
}
