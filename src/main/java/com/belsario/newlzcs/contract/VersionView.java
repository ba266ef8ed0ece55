/*
 * Callbacks for the home screen: a version record, a message, RxPermissions and six status
 * callbacks, of which only two take arguments. The host Activity is what
 * HomeModule_ProvideRxPermissionsFactory wraps.
 */
package com.belsario.newlzcs.contract;

import android.app.Activity;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

public interface VersionView extends IView {
    void showVersionInfo(ZfVersionInfo version);

    void showVersionMessage(String message);

    RxPermissions getRxPermissions();

    // 重新登录成功
    void showDownloadProgress(String accessToken, String mobileBT);

    // 重新登录失败
    void showUpdateError(Throwable e);

    // 令牌刷新成功
    void showForceUpdateDialog();

    // 令牌刷新失败, 重新登录
    void hideProgressDialog();

    // 令牌仍有效
    void showNoUpdate();

    // 令牌已过期, 重新登录
    void resetLoginFlag();

    Activity getHostActivity();
}
