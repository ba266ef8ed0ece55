/*
 * Runs the two message id calls for the web screen and turns each reply into showSuccess or
 * showError on the view. Both methods build the same chain. The request runs on the IO scheduler
 * and is retried once, one second later, if it fails. The result is delivered on the main thread,
 * and the subscription is bound to the view's lifecycle. fetchMsgId counts a reply as success when
 * data.status is "success", and fetchMsgBean when code is "0".
 */
package com.belsario.newlzcs.mvp.presenter

import android.app.Application

import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.belsario.newlzcs.contract.CommonWebModelApi
import com.belsario.newlzcs.contract.CommonWebView
import com.belsario.newlzcs.mvp.model.entity.MsgIdBean
import com.belsario.newlzcs.mvp.model.entity.MsgIdEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

class CommonWebPresenter
/**
 * Only mErrorHandler is kept as a field; it is passed to each ErrorHandleSubscriber.
 */
constructor(model: CommonWebModelApi?, view: CommonWebView?, private val mErrorHandler: RxErrorHandler, mApplication: Application, mAppManager: AppManager) : BasePresenter<CommonWebModelApi, CommonWebView>(model, view) {

    // msgId, the model and the view must all be non-null, or the !! calls throw before any request
    // starts.
    fun fetchMsgId(msgId: String?) {
        val observable = mModel!!.registerMsgId22(msgId!!)
                .subscribeOn(Schedulers
                        .io())
                .retryWhen(RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
        observable.compose(RxLifecycleUtils.bindToLifecycle(mRootView!!))
                .subscribe(object : ErrorHandleSubscriber<MsgIdEntity>(mErrorHandler) {
                    override fun onNext(msgIdEntity: MsgIdEntity) {
                        // Any other status, including a reply with no data, is shown as an error.
                        if ("success" == msgIdEntity.data?.status) {
                            mRootView!!.showSuccess()
                        } else {
                            mRootView!!.showError()
                        }
                    }

                    // Runs once the single retry has also failed; it shows the error and does not
                    // pass the throwable on to the base class.
                    override fun onError(t: Throwable) {
                        mRootView!!.showError()
                    }
                })
    }

    fun fetchMsgBean(msgId: String?) {
        val observable = mModel!!.registerMsgIdBean(msgId!!)
                .subscribeOn(Schedulers
                        .io())
                .retryWhen(RetryWithDelay(1, 1))
                .observeOn(AndroidSchedulers.mainThread())
        observable.compose(RxLifecycleUtils.bindToLifecycle(mRootView!!))
                .subscribe(object : ErrorHandleSubscriber<MsgIdBean>(mErrorHandler) {
                    override fun onNext(msgIdEntity: MsgIdBean) {
                        // Success only when code is exactly the string "0"; a null code or any
                        // other value shows an error.
                        if ("0" == msgIdEntity.code) {
                            mRootView!!.showSuccess()
                        } else {
                            mRootView!!.showError()
                        }
                    }

                    override fun onError(t: Throwable) {
                        mRootView!!.showError()
                    }
                })
    }
}
