/*
 * Binds the toolbar, name label, QR image and refresh label of ShowQrcodeActivity from an inflated
 * view by resource id, and releases them in unbind. A missing or mistyped view makes the
 * constructor throw IllegalStateException quoting the field description.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newlzcs.R;

public class ShowQrcodeActivity_ViewBinding implements Unbinder {
  private ShowQrcodeActivity target;

  @UiThread
  public ShowQrcodeActivity_ViewBinding(ShowQrcodeActivity target, View source) {
    this.target = target;

    target.mQrToolbar = Utils.findRequiredViewAsType(source, R.id.qr_toolbar, "field 'mQrToolbar'", Toolbar.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'mIvQr'", ImageView.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
  }

  /**
   * target is cleared before the four fields are nulled, so a second unbind throws
   * IllegalStateException instead of repeating.
   */
  @CallSuper
  @Override
  public void unbind() {
    ShowQrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrToolbar = null;
    target.mTvUserName = null;
    target.mIvQr = null;
    target.mTvRefresh = null;
  }
}
