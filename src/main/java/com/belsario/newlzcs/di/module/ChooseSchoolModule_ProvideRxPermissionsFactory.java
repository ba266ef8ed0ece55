/*
 * Makes RxPermissions for the school screen from its SchoolView. Since ChooseSchoolActivity
 * returns itself as host, the permissions object is bound to that activity.
 */
package com.belsario.newlzcs.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.SchoolView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChooseSchoolModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<SchoolView> viewProvider;

  private ChooseSchoolModule_ProvideRxPermissionsFactory(Provider<SchoolView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // The view is read only inside get, so the activity must already be attached as the view when
    // injection asks for RxPermissions; every call builds a new one.
    return new RxPermissions(viewProvider.get().getHostActivity());
  }

  public static ChooseSchoolModule_ProvideRxPermissionsFactory create(Provider<SchoolView> viewProvider) {
    return new ChooseSchoolModule_ProvideRxPermissionsFactory(viewProvider);
  }
}
