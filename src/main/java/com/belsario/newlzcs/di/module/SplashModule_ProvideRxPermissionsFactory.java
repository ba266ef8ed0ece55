/*
 * Makes RxPermissions for the splash screen from the Activity its DeviceView reports. The view is
 * read only inside get, and create is the way in because the constructor is private.
 */
package com.belsario.newlzcs.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.DeviceView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SplashModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<DeviceView> viewProvider;

  private SplashModule_ProvideRxPermissionsFactory(Provider<DeviceView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // A new RxPermissions on each call, with nothing cached; a null view throws
    // NullPointerException here.
    return new RxPermissions(viewProvider.get().getHostActivity());
  }

  public static SplashModule_ProvideRxPermissionsFactory create(Provider<DeviceView> viewProvider) {
    return new SplashModule_ProvideRxPermissionsFactory(viewProvider);
  }
}
