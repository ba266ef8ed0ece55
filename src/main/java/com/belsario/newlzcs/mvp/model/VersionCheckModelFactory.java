/*
 * Dagger factory for VersionCheckModel. Its static newInstance constructs the model with the
 * repository manager and then injects Gson and Application through
 * VersionCheckModelMembersInjector; get uses the stored providers, and create makes a factory
 * around them.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class VersionCheckModelFactory implements Factory<VersionCheckModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public VersionCheckModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public VersionCheckModel get() {
    // Each call produces a new model and reads every provider again; nothing is cached.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static VersionCheckModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new VersionCheckModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static VersionCheckModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The repository manager is needed at construction because the superclass takes it; Gson and
    // Application are only set afterwards.
    VersionCheckModel instance = new VersionCheckModel(repositoryManagerProvider.get());
    VersionCheckModelMembersInjector.setGson(instance, gsonProvider.get());
    VersionCheckModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
