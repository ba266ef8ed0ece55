/*
 * Builds VersionIntroducePresenter objects for Dagger from providers for the VersionListModel, the
 * VersionListView, the RxErrorHandler, the Application and the AppManager. The providers are
 * stored once, through the constructor or the static create(). Each get() forwards them to the
 * static newInstance(), which takes one value from every provider and calls the presenter's
 * constructor in order. No presenter is kept, so each get() returns a new object.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;
import com.belsario.newlzcs.contract.VersionListModel;
import com.belsario.newlzcs.contract.VersionListView;

import dagger.internal.Factory;
import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class VersionIntroducePresenter_Factory implements Factory<VersionIntroducePresenter> {
  private final Provider<VersionListModel> modelProvider;

  /**
   * Supplies the VersionListView that newInstance() passes as the presenter's second argument.
   */
  private final Provider<VersionListView> repositoryProvider;

  private final Provider<RxErrorHandler> rxErrorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<AppManager> appManagerProvider;

  public VersionIntroducePresenter_Factory(Provider<VersionListModel> modelProvider,
      Provider<VersionListView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    this.modelProvider = modelProvider;
    this.repositoryProvider = repositoryProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public VersionIntroducePresenter get() {
    // No instance is cached in this class; every call builds a new presenter.
    return newInstance(modelProvider, repositoryProvider, rxErrorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Uses the same parameter order as the constructor, which it simply calls.
   */
  public static VersionIntroducePresenter_Factory create(Provider<VersionListModel> modelProvider,
      Provider<VersionListView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    return new VersionIntroducePresenter_Factory(modelProvider, repositoryProvider, rxErrorHandlerProvider, applicationProvider, appManagerProvider);
  }

  /**
   * Values are taken from the providers at call time, not when the factory is built.
   */
  public static VersionIntroducePresenter newInstance(Provider<VersionListModel> modelProvider,
      Provider<VersionListView> repositoryProvider,
      Provider<RxErrorHandler> rxErrorHandlerProvider, Provider<Application> applicationProvider,
      Provider<AppManager> appManagerProvider) {
    // Argument order must match the VersionIntroducePresenter constructor: model, view, error
    // handler, application, then the AppManager value. Each provider is read exactly once per presenter.
    return new VersionIntroducePresenter(modelProvider.get(), repositoryProvider.get(), rxErrorHandlerProvider.get(), applicationProvider.get(), appManagerProvider.get());
  }
}
