/*
 * Builds VersionCheckPresenter objects for Dagger from five providers: the VersionModel, the
 * VersionDownloadView, the RxErrorHandler, the Application and the AppManager. The constructor or
 * the static create() stores the providers. Each get() hands them to the static newInstance(),
 * which reads one value from each and passes them on in constructor order. The factory keeps no
 * presenter of its own, so every get() call returns a new one.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.contract.VersionModel;

import dagger.internal.Factory;
import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VersionCheckPresenter_Factory implements Factory<VersionCheckPresenter> {
  private final Provider<VersionModel> modelProvider;

  /**
   * Supplies the VersionDownloadView that newInstance() passes as the presenter's second argument.
   */
  private final Provider<VersionDownloadView> repositoryProvider;

  private final Provider<RxErrorHandler> rxErrorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  public VersionCheckPresenter_Factory(Provider<VersionModel> modelProvider,
      Provider<VersionDownloadView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.repositoryProvider = repositoryProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public VersionCheckPresenter get() {
    // Nothing is cached here, so each call builds and returns a new presenter.
    return newInstance(modelProvider, repositoryProvider, rxErrorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Static alternative to the constructor, with the same parameter order; it adds no checks on the
   * providers.
   */
  public static VersionCheckPresenter_Factory create(Provider<VersionModel> modelProvider,
      Provider<VersionDownloadView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionCheckPresenter_Factory(modelProvider, repositoryProvider, rxErrorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Takes providers rather than values, so the values are read when this is called, not when the
   * factory is built.
   */
  public static VersionCheckPresenter newInstance(Provider<VersionModel> modelProvider,
      Provider<VersionDownloadView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    // Argument order must match the VersionCheckPresenter constructor: model, view, error handler,
    // application, then the AppManager value. Each provider is read exactly once per presenter.
    return new VersionCheckPresenter(modelProvider.get(), repositoryProvider.get(), rxErrorHandlerProvider.get(), applicationProvider.get(), appManagerProvider.get());
  }
}
