/*
 * Binds the splash layout's five views to SplashActivity's fields, and unbind sets those fields
 * back to null.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newlzcs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type, and its message names the field.
    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", CircleImageView.class);
    target.mTvSplashText = Utils.findRequiredViewAsType(source, R.id.tv_splash_text, "field 'mTvSplashText'", TextView.class);
    target.mRlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'mRlPic'", RelativeLayout.class);
    target.mSplashDefault = Utils.findRequiredViewAsType(source, R.id.splash_default, "field 'mSplashDefault'", RelativeLayout.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // unbind can succeed only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSplash = null;
    target.mTvSplashText = null;
    target.mRlPic = null;
    target.mSplashDefault = null;
    target.mTvVersion = null;
  }
}
