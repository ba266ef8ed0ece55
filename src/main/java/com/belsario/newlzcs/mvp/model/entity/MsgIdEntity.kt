/*
 * Outer reply for registerMsgId22, with every field nullable and null by default.
 */
package com.belsario.newlzcs.mvp.model.entity

data class MsgIdEntity(
    var data: MsgDetail? = null,
    var error_code: String? = null,
    var message: String? = null
)
