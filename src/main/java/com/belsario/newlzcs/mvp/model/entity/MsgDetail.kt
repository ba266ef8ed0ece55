/*
 * Inner data of a MsgIdEntity reply; the presenter reads only status.
 */
package com.belsario.newlzcs.mvp.model.entity

class MsgDetail {

    /**
     * status : success
     */

    var status: String? = null
    var message: String? = null
}
