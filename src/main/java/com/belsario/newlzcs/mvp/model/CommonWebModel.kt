/*
 * Implements the message id calls by getting the AccountApi Retrofit service from the repository
 * manager and returning its Observable as is. Threading, retries and reading the reply are left to
 * the presenter.
 */
package com.belsario.newlzcs.mvp.model

import android.app.Application

import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.belsario.newlzcs.contract.CommonWebModelApi
import com.belsario.newlzcs.mvp.model.api.AccountApi
import com.belsario.newlzcs.mvp.model.entity.MsgIdBean
import com.belsario.newlzcs.mvp.model.entity.MsgIdEntity

import io.reactivex.Observable

class CommonWebModel
constructor(repositoryManager: IRepositoryManager?) : BaseModel(repositoryManager), CommonWebModelApi{

    // Sends the id to the service's updateXzgyStatus call, whose reply is read as MsgIdEntity.
    override fun registerMsgId22(msgId: String): Observable<MsgIdEntity> {
        return mRepositoryManager.obtainRetrofitService(AccountApi::class.java!!)
                .updateXzgyStatus(msgId)
    }

    // Same pattern, but uses updateMessageStatus and reads the reply as MsgIdBean.
    override fun registerMsgIdBean(msgId: String): Observable<MsgIdBean> {
        return mRepositoryManager.obtainRetrofitService(AccountApi::class.java!!)
                .updateMessageStatus(msgId)

    }

    fun initGson(gson: com.google.gson.Gson?) {
    }

    fun initApplication(application: Application?) {
    }


}
