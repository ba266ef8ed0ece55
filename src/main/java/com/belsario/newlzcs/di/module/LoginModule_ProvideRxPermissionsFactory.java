/*
 * Makes RxPermissions for the login screen from the Activity its GeTuiLoginView reports. The view
 * is read only inside get, so the provider may be built before the view has an Activity.
 */
package com.belsario.newlzcs.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.GeTuiLoginView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<GeTuiLoginView> viewProvider;

  private LoginModule_ProvideRxPermissionsFactory(Provider<GeTuiLoginView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Every call builds a new RxPermissions; a null view from the provider throws
    // NullPointerException here.
    return new RxPermissions(viewProvider.get().getHostActivity());
  }

  public static LoginModule_ProvideRxPermissionsFactory create(Provider<GeTuiLoginView> viewProvider) {
    return new LoginModule_ProvideRxPermissionsFactory(viewProvider);
  }
}
