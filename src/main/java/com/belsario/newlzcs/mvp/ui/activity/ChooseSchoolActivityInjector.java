/*
 * Assigns the given RxPermissions instance to ChooseSchoolActivity's rxPermissions field,
 * supplying that dependency from outside the activity.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public final class ChooseSchoolActivityInjector {
  public static void inject(ChooseSchoolActivity target, RxPermissions rxPermissions) {
    target.rxPermissions = rxPermissions;
  }
}
