/*
 * Assigns the given RxPermissions instance to SplashActivity's rxPermissions field, supplying the
 * dependency from outside.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public final class SplashActivityInjector {
  public static void inject(SplashActivity target, RxPermissions rxPermissions) {
    target.rxPermissions = rxPermissions;
  }
}
