/*
 * Connects the login screen's view fields to views in an inflated layout, and later disconnects
 * them. The constructor looks up twenty views in source by resource id, casts each one to its
 * widget type and stores it in the matching LoginActivity field. unbind reverses this.
 * Construction comes first, and unbind may succeed only once per instance.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newlzcs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets this to null, which marks the binding as
   * cleared.
   */
  private LoginActivity target;

  /**
   * Must run on the main thread. Utils.findRequiredViewAsType throws IllegalStateException,
   * quoting the description string, if an id is absent from source or its view has another type. A
   * layout missing any one of these ids therefore fails here, not later on a null field.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mIvSchoolImg = Utils.findRequiredViewAsType(source, R.id.iv_school_img, "field 'mIvSchoolImg'", CircleImageView.class);
    target.mTvWelcomeAppDeveloper = Utils.findRequiredViewAsType(source, R.id.tv_welcome_appDeveloper, "field 'mTvWelcomeAppDeveloper'", TextView.class);
    target.mEtPleaseInputUsername = Utils.findRequiredViewAsType(source, R.id.et_please_input_username, "field 'mEtPleaseInputUsername'", EditText.class);
    target.mUsernameDelete = Utils.findRequiredViewAsType(source, R.id.iv_username_delete, "field 'mUsernameDelete'", ImageView.class);
    target.mEtPleaseInputPassword = Utils.findRequiredViewAsType(source, R.id.et_please_input_password, "field 'mEtPleaseInputPassword'", EditText.class);
    target.mPasswordDelete = Utils.findRequiredViewAsType(source, R.id.iv_password_delete, "field 'mPasswordDelete'", ImageView.class);
    target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mTvHasTrouble = Utils.findRequiredViewAsType(source, R.id.tv_has_trouble, "field 'mTvHasTrouble'", TextView.class);
    target.mCbRememberPw = Utils.findRequiredViewAsType(source, R.id.cb_remember_pw, "field 'mCbRememberPw'", CheckBox.class);
    target.mIvSeePassword = Utils.findRequiredViewAsType(source, R.id.iv_see_password, "field 'mIvSeePassword'", ImageView.class);
    target.mLlTopOut = Utils.findRequiredViewAsType(source, R.id.ll_top_out, "field 'mLlTopOut'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mRlTopText = Utils.findRequiredViewAsType(source, R.id.rl_top_text, "field 'mRlTopText'", RelativeLayout.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    // The field name and the id differ here: mTvBack receives the view whose id is tv_visitor.
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mTvBack'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mUserAppeal = Utils.findRequiredViewAsType(source, R.id.user_appealtv, "field 'mUserAppeal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from referencing views of a layout that is no longer
    // in use.
    target.mIvSchoolImg = null;
    target.mTvWelcomeAppDeveloper = null;
    target.mEtPleaseInputUsername = null;
    target.mUsernameDelete = null;
    target.mEtPleaseInputPassword = null;
    target.mPasswordDelete = null;
    target.mTvForgetPassword = null;
    target.mBtnLogin = null;
    target.mTvHasTrouble = null;
    target.mCbRememberPw = null;
    target.mIvSeePassword = null;
    target.mLlTopOut = null;
    target.mScrollView = null;
    target.mRlTopText = null;
    target.mRlBack = null;
    target.mIvBack = null;
    target.mTvBack = null;
    target.mCheckbox = null;
    target.mTvProtocol = null;
    target.mUserAppeal = null;
  }
}
