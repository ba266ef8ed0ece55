/*
 * Declares the two calls the web screen's presenter makes through its model, each taking a message
 * id and returning an Observable of the reply.
 */
package com.belsario.newlzcs.contract

import com.jess.arms.mvp.IModel
import com.belsario.newlzcs.mvp.model.entity.MsgIdBean
import com.belsario.newlzcs.mvp.model.entity.MsgIdEntity

import io.reactivex.Observable

interface CommonWebModelApi: IModel {

   fun registerMsgId22(msgId: String ): Observable<MsgIdEntity>

   fun registerMsgIdBean(msgId: String): Observable<MsgIdBean>

}
