/*
 * Drives the home screen's version check and token-based login. checkStorageAndLoadVersion gates
 * loadVersionInfo behind the storage permission. login chains a token request into a user-profile
 * request and keeps the token in a field that the success callback passes to the view.
 * refreshAccessToken and validateAccessToken each send one token request and map a "200" code onto
 * one view action and any other code onto another. Every request runs on IO, delivers on the main
 * thread, and is bound to the view's lifecycle. All of them use the error handler from the
 * constructor.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.accounts.AccountsException;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxLifecycleUtils;
import com.jess.arms.mvp.BasePresenter;
import com.belsario.newlzcs.contract.LoginModel2;
import com.belsario.newlzcs.contract.VersionView;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

// 首页逻辑层
public class HomePresenter extends BasePresenter<LoginModel2, VersionView> {
    private RxErrorHandler errorHandler;
    /**
     * Written only inside login's flatMap and read in its onNext. refreshAccessToken and
     * validateAccessToken take a parameter with the same name and never touch this field.
     */
    private String accessToken = "";

    public HomePresenter(LoginModel2 model, VersionView rootView, RxErrorHandler handle, Application application, AppManager appManager) {
        super(model, rootView);
        this.errorHandler = handle;
    }

    /**
     * 加载版本信息
     */
    private void loadVersionInfo(String schoolId) {
        // Only one retry, after one second, before the error reaches onError.
        mModel.getVersionInfo(schoolId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<ZfVersionInfo>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<ZfVersionInfo> response) {
                        // Both checks must pass. For example, code 0 with null data still goes to
                        // showVersionMessage with the server's msg.
                        if (response.getData() != null && response.getCode() == 0) {
                            mRootView.showVersionInfo(response.getData());
                        } else {
                            mRootView.showVersionMessage(response.getMsg());
                        }
                    }

                    // super.onError is not called, so only the exception message goes to the view.
                    @Override
                    public void onError(Throwable t) {
                        mRootView.showVersionMessage(t.getMessage());
                    }
                });
    }

    /**
     * schoolId is captured and forwarded to loadVersionInfo once permission is granted.
     */
    public void checkStorageAndLoadVersion(String schoolId){
        // Only onRequestPermissionSuccess() loads version info; both failure callbacks prompt for storage and hide loading.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailure(List<String> list) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }

            @Override
            public void onRequestPermissionSuccess() {
                loadVersionInfo(schoolId);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> list) {
                mRootView.showMessage("请打开文件存储权限");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), errorHandler);
    }

    /**
     * The five arguments become form fields for the token request. mobileBT is also reused for the
     * profile request and for showDownloadProgress. Unlike the other requests here, login has no
     * retryWhen.
     */
    public void login(String username, String password, String clientId, String redirectUrl, String mobileBT){
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("clientId", clientId);
        map.put("redirectUrl", redirectUrl);
        map.put("mobileBT", mobileBT);
        // Two steps run in sequence. The profile request is made only after a token has arrived,
        // and any failure in either step ends in onError.
        mModel.requestAccessToken(map).flatMap(new Function<ResponseAccessToken, ObservableSource<ResponseUser>>() {
            @Override
            public ObservableSource<ResponseUser> apply(ResponseAccessToken responseAccessToken) throws Exception {
                accessToken = responseAccessToken.getAccess_token();
                if (TextUtils.isEmpty(accessToken)){
                    // The code is compared as a string. An empty token with code "40003" becomes
                    // an AccountsException, and any other code, including null, becomes a
                    // Throwable carrying the server message.
                    if ("40003".equals(responseAccessToken.getCode())){
                        return Observable.error(new AccountsException());
                    }else{
                        return Observable.error(new Throwable(responseAccessToken.getMessage()));
                    }
                }else {
                    Log.d("----","getLoginToken: 拿到token，继续登陆操作第二步");
                    return mModel.getUserInfo(accessToken, mobileBT);
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(errorHandler) {
                    // The profile content is not inspected; arriving at all counts as success. The
                    // token saved during the first step is handed to the view.
                    @Override
                    public void onNext(ResponseUser responseUser) {
                        Log.d("----","loginProfle: 登陆操作第二步成功");
                        mRootView.showDownloadProgress(accessToken, mobileBT);
                    }

                    // The shared handler runs first through super.onError, and then the view
                    // receives the exception itself.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.showUpdateError(t);
                    }
                });
    }

    /**
     * 刷新Token
     */
    public void refreshAccessToken(String accessToken, String mobileBT){
        // Uses the accessToken parameter, not the field. Retries once after one second.
        mModel.refreshAccessToken(accessToken, mobileBT)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseAccessToken>(errorHandler) {
                    @Override
                    public void onNext(ResponseAccessToken responseAccessToken) {
                        // "200".equals also copes with a null code. For example, a null code takes
                        // the failure branch and only hides the progress dialog.
                        if ("200".equals(responseAccessToken.getCode())){
                            Log.d("----","refreshAccessToken: 刷新Token成功");
                            mRootView.showForceUpdateDialog();
                        }else{
                            Log.d("----","refreshAccessToken: 刷新Token失败，重新登陆");
                            mRootView.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * 校验Token
     */
    public void validateAccessToken(String accessToken, String mobileBT){
        // The token being checked comes from the parameter. The model method is
        // requestAccessTokenByCode, even though the endpoint comment calls this a token check.
        mModel.requestAccessTokenByCode(accessToken, mobileBT).subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseAccessToken>(errorHandler) {
                    @Override
                    public void onNext(ResponseAccessToken responseAccessToken) {
                        // Code "200" means the token is still valid and showNoUpdate follows. Any
                        // other code, including null, calls resetLoginFlag.
                        if ("200".equals(responseAccessToken.getCode())){
                            Log.d("----","validateAccessTokenSuccess: 验证Token未过期");
                            mRootView.showNoUpdate();
                        }else{
                            Log.d("----","validateAccessTokenFailed: 验证Token已过期");
                            mRootView.resetLoginFlag();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });

    }
}
