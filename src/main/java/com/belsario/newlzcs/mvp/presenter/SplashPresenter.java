/*
 * Runs the splash screen's startup requests against DeviceModel and reports to DeviceView. These
 * are device registration, an account login that fetches a token and then the user profile, and a
 * school lookup that starts only after external-storage permission is granted. Each chain
 * subscribes on the io scheduler, delivers on the main thread and is bound to the view's
 * lifecycle. The token from the latest login is kept in mAccessToken between the flatMap step and
 * the success callback. onDestroy clears the stored error handler after the base cleanup.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newlzcs.contract.DeviceModel;
import com.belsario.newlzcs.contract.DeviceView;
import com.belsario.newlzcs.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.jess.arms.integration.AppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class SplashPresenter extends BasePresenter<DeviceModel, DeviceView> {

    private RxErrorHandler mErrorHandler;
    /**
     * Set on the io thread inside login's flatMap and read in onNext on the main thread; it starts
     * empty.
     */
    private String mAccessToken = "";

    /**
     * Only the error handler is kept; the application and app manager arguments are not stored.
     */
    public SplashPresenter(DeviceModel model, DeviceView view,
                           RxErrorHandler errorHandler, Application application,
                           AppManager appManager) {
        super(model, view);
        mErrorHandler = errorHandler;
    }

    /**
     * This method is private and is reached only through requestStoragePermissionAndLoadSchools
     * after the permission is granted. It has no retry, and any non-null data counts as success
     * whatever the response code, unlike LoginPresenter.loadSchools, which also requires code 0.
     */
    private void loadSchools(String schoolCode, boolean fromServiceCode) {
        this.mModel.getSchoolInfo(schoolCode, fromServiceCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this.mRootView))
                .subscribe(new ErrorHandleSubscriber<SchoolEntity>(mErrorHandler) {
                    @Override
                    public void onNext(SchoolEntity schoolEntity) {
                        if (schoolEntity.getData() != null) {
                            mRootView.showDeviceSchool(schoolEntity.getData());
                        } else {
                            mRootView.showDeviceHint("暂无数据");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // There is no super call, so failures here skip the RxErrorHandler and
                        // reach the view only as hint text.
                        mRootView.showDeviceHint(t.getMessage());
                    }
                });
    }

    public void registerDevice(String mac, String identity, String model, String cpuVersion,
                               String systemVersion, String token) {
        // The registration request is resubscribed once on failure, and the response reaches the
        // view unchanged. A final failure goes to the RxErrorHandler and then to showDeviceMessage
        // as text.
        this.mModel.registerDevice(mac, identity, model, cpuVersion, systemVersion, token)
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this.mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<DeviceResponseInfo>(mErrorHandler) {
                    @Override
                    public void onNext(DeviceResponseInfo deviceResponseInfo) {
                        mRootView.showDeviceInfo(deviceResponseInfo);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.showDeviceMessage(t.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler reference is dropped after the base class's own cleanup has run.
        this.mErrorHandler = null;
    }

    public void requestStoragePermissionAndLoadSchools(String appCode, boolean fromServiceCode) {
        // Both denial callbacks show the same prompt and hide the loading indicator, and only a
        // grant goes on to the school request. The view's RxPermissions instance and the error
        // handler are passed through to PermissionUtil.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailure(List<String> permission) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }

            @Override
            public void onRequestPermissionSuccess() {
                // 请求权限成功
                loadSchools(appCode, fromServiceCode);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permission) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), mErrorHandler);
    }

    /**
     * This follows the same token-then-user flow as LoginPresenter.login, but with no retry and an
     * empty doOnSubscribe, so no loading indicator is shown. An empty access_token becomes an
     * error carrying the server message.
     */
    public void login(String userName, String password, String clientId, String redirectUrl,
                      String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("clientId", clientId);
        params.put("redirectUrl", redirectUrl);
        params.put("mobileBT", mobile);
        mModel.requestAccessToken(params)
                .flatMap(new Function<ResponseAccessToken, ObservableSource<ResponseUser>>() {
                    @Override
                    public ObservableSource<ResponseUser> apply(ResponseAccessToken tokenBean) throws Exception {
                        mAccessToken = tokenBean.getAccess_token();
                        if (TextUtils.isEmpty(mAccessToken)) {
                            return Observable.error(new Throwable(tokenBean.getMessage()));
                        }
                        return mModel.getUserInfo(mAccessToken, mobile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // 开始执行登录
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(mErrorHandler) {
                    @Override
                    public void onNext(ResponseUser user) {
                        // On success the view receives the stored token and the mobile number; the
                        // user object is not forwarded.
                        mRootView.showDeviceError(mAccessToken, mobile);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The error goes to the RxErrorHandler first, then the view is given the
                        // Throwable itself.
                        super.onError(t);
                        mRootView.showDeviceException(t);
                    }
                });
    }
}
