/*
 * Callbacks for the splash screen: school config, hint and message text, the registration reply,
 * and two failure paths. It also supplies RxPermissions and the Activity that
 * SplashModule_ProvideRxPermissionsFactory wraps.
 */
package com.belsario.newlzcs.contract;

import android.app.Activity;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

public interface DeviceView extends IView {
    void showDeviceSchool(SchoolEntity school);

    void showDeviceHint(String hint);

    void showDeviceInfo(DeviceResponseInfo info);

    void showDeviceMessage(String message);

    RxPermissions getRxPermissions();

    // 静默登录成功
    void showDeviceError(String accessToken, String mobileBT);

    /**
     * Gets the Throwable itself, so the view chooses how to present it.
     */
    void showDeviceException(Throwable throwable);

    Activity getHostActivity();
}
