/*
 * Callbacks for the login screen: two login outcomes, school config, hint and message text and the
 * GeTui record. It also supplies the Activity that LoginModule_ProvideRxPermissionsFactory wraps
 * in RxPermissions.
 */
package com.belsario.newlzcs.contract;

import android.app.Activity;

import com.jess.arms.mvp.IView;
import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

public interface GeTuiLoginView extends IView {
    // 登录成功
    void showLoginError(String accessToken, String mobileBT);

    void showLoginException(Throwable e);

    void showSchoolInfo(SchoolEntity schoolEntity);

    void showLoginHint(String message);

    void showGeTuiLogin(GeTuiLoginEntity entity);

    void showLoginMessage(String message);

    Activity getHostActivity();
}
