/*
 * Loads the schools of one city for a school picker after the storage permission is granted.
 * checkStorageAndLoadSchools requests the permission, and on success loadSchools fetches the list
 * on an IO thread with retries. loadSchools then gives the view either the list or a Chinese error
 * text, chosen from the server's code or from the type of failure. The error handler from the
 * constructor is used by both the permission request and the subscriber, and it is released in
 * onDestroy.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.google.gson.JsonParseException;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxLifecycleUtils;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;
import com.belsario.newlzcs.contract.SchoolModel;
import com.belsario.newlzcs.contract.SchoolView;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import org.apache.http.ParseException;
import org.json.JSONException;

import retrofit2.HttpException;

// 学校列表逻辑层
public class ChooseSchoolPresenter extends BasePresenter<SchoolModel, SchoolView> {
    /**
     * Passed to both PermissionUtil and the load subscriber; it is cleared in onDestroy.
     */
    private RxErrorHandler errorHandler;

    /**
     * The parameters take the view before the model, but super receives them as model then view.
     * application, appManager and imageLoader are accepted but not kept.
     */
    public ChooseSchoolPresenter(SchoolView rootView, SchoolModel model, RxErrorHandler errorHandler, Application application,
                                 AppManager appManager, ImageLoader imageLoader) {
        super(model, rootView);
        this.errorHandler = errorHandler;
    }

    /**
     * 根据地市名称加载学校列表
     */
    private void loadSchools(String cityName) {
        // cityName goes to the model as given. A failed call is retried twice, two seconds apart,
        // before onError sees it, and delivery stops when the view's lifecycle ends.
        mModel.getSchoolList(cityName)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<SchoolEntity>>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<SchoolEntity>> response) {
                        // A non-zero code is a server-side failure, and its msg is shown in place
                        // of the list.
                        if (response.getCode() == 0) {
                            mRootView.showSchoolList(response.getData());
                        } else {
                            mRootView.showSchoolError(response.getMsg());
                        }
                    }

                    // The exception type picks the text. A refused connection, a TLS handshake
                    // failure, a JSON parse error, an HTTP error status, a socket timeout, and
                    // anything else each get their own message. For example, a server that keeps
                    // timing out shows the timeout text only after the two retries. These types do
                    // not inherit from one another, so the order of the checks does not change the
                    // result. super.onError is not called.
                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof ConnectException){
                            mRootView.showSchoolError("网络连接异常,当前网络环境是否正常");
                        }else if(t instanceof SSLHandshakeException){
                            mRootView.showSchoolError("网络证书验证失败!");
                        }else if(t instanceof JsonParseException||t instanceof JSONException
                                ||t instanceof ParseException){
                            mRootView.showSchoolError("数据出错啦,请稍后再试!");
                        }else if(t instanceof HttpException){
                            mRootView.showSchoolError("网络错误,请稍后再试!");
                        }else if(t instanceof SocketTimeoutException){
                            mRootView.showSchoolError("网络连接超时,当前服务器是否已启用");
                        }
                        else{
                            mRootView.showSchoolError("未知错误,请稍后再试!");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Base teardown first, then the handler reference is released.
        super.onDestroy();
        this.errorHandler = null;
    }

    /**
     * cityName is captured by the callback and used only if the success callback fires.
     */
    public void checkStorageAndLoadSchools(String cityName) {
        // Only onRequestPermissionSuccess() loads schools; both failure callbacks prompt for storage and hide loading, so the
        // view never gets a school error from them.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailure(List<String> list) {
                mRootView.showMessage("请打开APP存储权限");
                mRootView.hideLoading();
            }

            @Override
            public void onRequestPermissionSuccess() {
                loadSchools(cityName);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> list) {
                mRootView.showMessage("请打开APP存储权限");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), errorHandler);
    }
}
