/*
 * Assigns the given RxPermissions instance to HomeActivity's rxPermissions field, supplying the
 * dependency from outside.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public final class HomeActivityInjector {
  public static void inject(HomeActivity target, RxPermissions rxPermissions) {
    target.rxPermissions = rxPermissions;
  }
}
