/*
 * Assigns the given RxPermissions instance to ChooseCityActivity's rxPermissions field, supplying
 * that dependency from outside the activity.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public final class ChooseCityActivityInjector {
  public static void inject(ChooseCityActivity target, RxPermissions rxPermissions) {
    target.rxPermissions = rxPermissions;
  }
}
