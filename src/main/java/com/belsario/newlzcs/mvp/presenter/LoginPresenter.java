/*
 * Drives the login screen through RxJava chains. Account login fetches an access token and then
 * the user profile, while the school lookup and the push-client login each run a single model
 * request. Every chain does its network work on the io scheduler, delivers on the Android main
 * thread, and is bound to the view's lifecycle so it is dropped with the view. Results and
 * failures go back to the GeTuiLoginView. The token from the latest login is kept in mAccessToken
 * between the flatMap step and the success callback.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;
import android.text.TextUtils;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newlzcs.contract.AccountLoginModel;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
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
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class LoginPresenter extends BasePresenter<AccountLoginModel, GeTuiLoginView> {

    /**
     * This shared handler is given to every ErrorHandleSubscriber; subscribers that call
     * super.onError forward their failures to it.
     */
    private RxErrorHandler mErrorHandler;
    /**
     * Written on the io thread inside login's flatMap and read later in onNext on the main thread.
     * It starts empty and holds the value from the most recent token response.
     */
    private String mAccessToken = "";

    /**
     * View comes before model here, but the base class receives them as (model, view). Only the
     * error handler is kept; the Application and app manager arguments are not stored.
     */
    public LoginPresenter(GeTuiLoginView loginView, AccountLoginModel loginModel,
                          RxErrorHandler rxErrorHandler, Application mApplication,
                          AppManager appManager) {
        super(loginModel, loginView);
        this.mErrorHandler = rxErrorHandler;
    }

    /**
     * A token response whose access_token is null or empty becomes an error carrying the server
     * message. onError therefore handles it, and no user request is sent without a token.
     */
    public void login(String useName, String passWord, String clientId, String redirectUrl, 
                      String mobile, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("username", useName);
        params.put("password", passWord);
        params.put("clientId", clientId);
        params.put("redirectUrl", redirectUrl);
        params.put("mobileBT", mobile);
        // retryWhen sits before flatMap, so only the token request is resubscribed after a
        // failure; a failing getUserInfo call is not retried by this chain.
        mModel.requestAccessToken(params)
                .retryWhen(new RetryWithDelay(1, 1))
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
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<ResponseUser>(mErrorHandler) {
                    @Override
                    public void onNext(ResponseUser user) {
                        // On success the view receives the stored token and the mobile number; the
                        // ResponseUser object itself is not passed on.
                        mRootView.showLoginError(mAccessToken, mobile);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError first hands the error to the shared RxErrorHandler. The
                        // view then gets the raw Throwable, including the one built for an empty
                        // token.
                        super.onError(t);
                        mRootView.showLoginException(t);
                    }
                });
    }

    public void loadSchools(String appCode, boolean fromServiceCode) {
        // retryWhen is below observeOn here, so a resubscription after failure runs the whole
        // getSchoolInfo request again.
        mModel.getSchoolInfo(appCode, fromServiceCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<SchoolEntity>(mErrorHandler) {
                    @Override
                    public void onNext(SchoolEntity schoolEntity) {
                        // Success needs both code 0 and non-null data. For example, code 1 with
                        // data, or code 0 with null data, both show the no-data hint instead.
                        if (schoolEntity.getData() != null && schoolEntity.getCode() == 0) {
                            mRootView.showSchoolInfo(schoolEntity.getData());
                        } else {
                            mRootView.showLoginHint("暂无数据");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // There is no super call, so school-lookup failures skip the
                        // RxErrorHandler and reach the view only as hint text. That text may be
                        // null, because getMessage can return null.
                        mRootView.showLoginHint(t.getMessage());
                    }
                });
    }

    public void loginGeTui(String appCode, String cid) {
        // The push-login request is resubscribed once on failure, and its entity goes to the view
        // without checks. A final failure goes to the RxErrorHandler and then to the view as
        // message text.
        mModel.getGeTuiLoginInfo(appCode, cid)
                .retryWhen(new RetryWithDelay(1,1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<GeTuiLoginEntity>(mErrorHandler) {
                    @Override
                    public void onNext(GeTuiLoginEntity geTuiLoginEntity) {
                        mRootView.showGeTuiLogin(geTuiLoginEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.showLoginMessage(t.getMessage());
                    }
                });
    }
}
