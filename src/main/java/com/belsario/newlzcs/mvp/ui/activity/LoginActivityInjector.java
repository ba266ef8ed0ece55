/*
 * Supplies LoginActivity's two dependencies from outside: injectPresenter sets its presenter field
 * and injectPermissions sets its rxPermissions field, and neither call depends on the other.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.mvp.presenter.LoginPresenter;

public final class LoginActivityInjector {
  public static void injectPresenter(LoginActivity target, LoginPresenter presenter) {
    target.presenter = presenter;
  }

  public static void injectPermissions(LoginActivity target, RxPermissions permissions) {
    target.rxPermissions = permissions;
  }
}
