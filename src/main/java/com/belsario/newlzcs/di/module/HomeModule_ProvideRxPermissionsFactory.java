/*
 * Makes RxPermissions for the home screen from the Activity its VersionView reports. The view is
 * read only when get runs, and the private constructor leaves create as the way in.
 */
package com.belsario.newlzcs.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.VersionView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomeModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<VersionView> viewProvider;

  private HomeModule_ProvideRxPermissionsFactory(Provider<VersionView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // A new RxPermissions on every call, with nothing cached; a null view from the provider throws
    // NullPointerException.
    return new RxPermissions(viewProvider.get().getHostActivity());
  }

  public static HomeModule_ProvideRxPermissionsFactory create(Provider<VersionView> viewProvider) {
    return new HomeModule_ProvideRxPermissionsFactory(viewProvider);
  }
}
