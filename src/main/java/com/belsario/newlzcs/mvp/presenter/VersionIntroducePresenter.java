/*
 * Loads the list of published versions for an app code and hands it to the version-list view, with
 * separate callbacks for data, empty and failure. The request subscribes on io, delivers on the
 * main thread and is bound to the view's lifecycle. onDestroy clears the stored error handler.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.belsario.newlzcs.contract.VersionListModel;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.jess.arms.integration.AppManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class VersionIntroducePresenter extends BasePresenter<VersionListModel, VersionListView> {

    private RxErrorHandler mErrorHandler;

    public VersionIntroducePresenter(VersionListModel model, VersionListView view,
                                     RxErrorHandler errorHandler, Application application,
                                     AppManager appManager) {
        super(model, view);
        mErrorHandler = errorHandler;
    }

    public void loadVersionIntroduce(String appCode) {
        // The platform argument is fixed to "Android". A failed request is resubscribed once
        // before onError runs.
        mModel.getVersionList(appCode, "Android")
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(1,1))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<ZfVersionInfo>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<ZfVersionInfo>> listBaseResponse) {
                        // Only null data triggers the empty state; a non-null but empty list still
                        // goes to showVersionList.
                        if (listBaseResponse.getData() != null) {
                            mRootView.showVersionList(listBaseResponse.getData());
                        } else {
                            mRootView.showEmptyVersionList();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Without super.onError the RxErrorHandler never sees these failures. The
                        // view gets only the message text, which may be null.
                        mRootView.showVersionListError(t.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mErrorHandler = null;
    }
}
