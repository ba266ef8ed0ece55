/*
 * Dagger factory for CommonWebModel. It constructs the model with the repository manager, then
 * hands Gson and Application to CommonWebModelMembersInjector, which passes them on through the
 * model's init methods instead of setting fields. create wraps the providers in a factory,
 * newInstance builds one model, and get is newInstance with the stored providers.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class CommonWebModelFactory implements Factory<CommonWebModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public CommonWebModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CommonWebModel get() {
    // Every call yields a new CommonWebModel and reads each provider again.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static CommonWebModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new CommonWebModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static CommonWebModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The order stays constructor, then Gson, then Application, matching the other model factories
    // in this package.
    CommonWebModel instance = new CommonWebModel(repositoryManagerProvider.get());
    CommonWebModelMembersInjector.setGson(instance, gsonProvider.get());
    CommonWebModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
