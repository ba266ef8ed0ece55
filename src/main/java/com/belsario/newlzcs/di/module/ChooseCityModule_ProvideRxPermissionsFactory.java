/*
 * Makes RxPermissions for the city screen from the Activity its CityView reports. The constructor
 * is private, so create is the way in, and the view is read only when get runs.
 */
package com.belsario.newlzcs.di.module;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.CityView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChooseCityModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final Provider<CityView> viewProvider;

  private ChooseCityModule_ProvideRxPermissionsFactory(Provider<CityView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public RxPermissions get() {
    // Each call builds a new RxPermissions with no caching; a null view from the provider throws
    // NullPointerException here.
    return new RxPermissions(viewProvider.get().getHostActivity());
  }

  public static ChooseCityModule_ProvideRxPermissionsFactory create(Provider<CityView> viewProvider) {
    return new ChooseCityModule_ProvideRxPermissionsFactory(viewProvider);
  }
}
