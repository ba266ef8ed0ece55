/*
 * Fetches the latest version information for an app code and shows it in the download view, with a
 * loading indicator around the request. The single chain subscribes on io, delivers on the main
 * thread and is bound to the view's lifecycle. onDestroy drops the stored error handler after the
 * base cleanup.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.contract.VersionModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.jess.arms.integration.AppManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class VersionCheckPresenter extends BasePresenter<VersionModel, VersionDownloadView> {

    private RxErrorHandler mErrorHandler;

    public VersionCheckPresenter(VersionModel model, VersionDownloadView view,
                                 RxErrorHandler errorHandler, Application application,
                                 AppManager appManager) {
        super(model, view);
        mErrorHandler = errorHandler;
    }

    /**
     * doOnSubscribe sits below both subscribeOn and retryWhen, so showLoading runs once on the
     * calling thread even if the request is retried. doFinally hides the indicator after success,
     * error or disposal.
     */
    public void checkVersion(String appCode) {
        mModel.getVersionInfo(appCode)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1, 1))
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .doFinally(() -> mRootView.hideLoading())
                .subscribe(new ErrorHandleSubscriber<BaseResponse<ZfVersionInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<ZfVersionInfo> listBaseResponse) {
                        // Null data shows a fixed message instead of the version info.
                        if (listBaseResponse.getData() != null) {
                            mRootView.showVersionDownloadInfo(listBaseResponse.getData());
                        } else {
                            mRootView.showDownloadMessage("数据获取为空");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // There is no super call, so failures reach only the view, as message text
                        // that may be null, and skip the RxErrorHandler.
                        mRootView.showDownloadMessage(t.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
