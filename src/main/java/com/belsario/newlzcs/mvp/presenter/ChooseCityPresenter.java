/*
 * Loads the city list for a city picker once location and phone-state permissions are granted.
 * checkLocationAndLoadCities is the public entry point: it requests the permissions, and on
 * success loadCities fetches one page of cities on an IO thread, retries, and hands either the
 * data or an error text to the view on the main thread. The error handler given to the constructor
 * is used by both the permission request and the load subscriber, and it is released in onDestroy.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.Manifest;
import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxLifecycleUtils;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;
import com.belsario.newlzcs.contract.CityModel;
import com.belsario.newlzcs.contract.CityView;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

// 城市选择逻辑层
public class ChooseCityPresenter extends BasePresenter<CityModel, CityView> {
    /**
     * Used by both the permission request and the load subscriber; it is null after onDestroy.
     */
    private RxErrorHandler errorHandler;

    public ChooseCityPresenter(CityModel model, CityView rootView, RxErrorHandler handle, ImageLoader imageLoader,
                               Application application, AppManager appManager) {
        super(model, rootView);
        this.errorHandler = handle;
    }

    /**
     * 加载城市列表
     */
    private void loadCities(int limit, int offset) {
        // Step order matters here. The request runs on IO, and a failure is retried up to twice
        // with two seconds between tries. Results then move to the main thread and are dropped
        // once the view's lifecycle ends.
        mModel.fetchCityInfo(limit, offset)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(2, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<CityInfo>>(errorHandler) {
                    @Override
                    public void onNext(BaseResponse<CityInfo> response) {
                        // Only code 0 counts as success. For example, a response with code 1 sends
                        // its msg to showCityError and shows no data.
                        if (response.getCode() == 0) {
                            mRootView.showCityInfo(response.getData());
                        } else {
                            mRootView.showCityError(response.getMsg());
                        }
                    }

                    // This is reached only after the retries run out. It does not call
                    // super.onError, so the view gets only the raw exception message.
                    @Override
                    public void onError(Throwable t) {
                        mRootView.showCityError(t.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, and then the handler reference is released.
        super.onDestroy();
        this.errorHandler = null;
    }

    /**
     * limit and offset are captured by the anonymous callback and passed unchanged to loadCities,
     * so the page request waits for the permission result.
     */
    public void checkLocationAndLoadCities(int limit, int offset) {
        // Asks for coarse location and phone state; only onRequestPermissionSuccess() loads, while both failure callbacks prompt
        // and hide loading.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailure(List<String> list) {
                mRootView.showMessage("请打开定位权限");
                mRootView.hideLoading();
            }

            @Override
            public void onRequestPermissionSuccess() {
                loadCities(limit, offset);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> list) {
                mRootView.showMessage("请打开定位权限");
                mRootView.hideLoading();
            }
        }, mRootView.getRxPermissions(), errorHandler,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }
}
