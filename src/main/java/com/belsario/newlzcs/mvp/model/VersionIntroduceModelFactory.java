/*
 * Dagger factory for VersionIntroduceModel. The static newInstance constructs the model with the
 * repository manager, then hands Gson and Application to VersionIntroduceModelMembersInjector; get
 * runs it with the stored providers, and create wraps those providers in a new factory.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class VersionIntroduceModelFactory implements Factory<VersionIntroduceModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public VersionIntroduceModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public VersionIntroduceModel get() {
    // Returns a new model per call; each provider is read each time.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static VersionIntroduceModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new VersionIntroduceModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static VersionIntroduceModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The order stays construct, set Gson, set Application, so the returned model has all three
    // dependencies in place.
    VersionIntroduceModel instance = new VersionIntroduceModel(repositoryManagerProvider.get());
    VersionIntroduceModelMembersInjector.setGson(instance, gsonProvider.get());
    VersionIntroduceModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
