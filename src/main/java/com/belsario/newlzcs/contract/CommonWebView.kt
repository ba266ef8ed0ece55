/*
 * Callbacks the presenter uses to tell the screen whether a message id call succeeded.
 */
package com.belsario.newlzcs.contract

import com.jess.arms.mvp.IView

interface CommonWebView: IView {

   fun showSuccess( );
   fun showError( );

}
