/*
 * Dagger factory for SplashModel. get delegates to the static newInstance, which builds the model
 * from the repository manager and then injects Gson and Application through
 * SplashModelMembersInjector. create returns a factory around the three providers.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class SplashModelFactory implements Factory<SplashModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public SplashModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SplashModel get() {
    // A new SplashModel is returned each time, with every provider read again.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static SplashModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new SplashModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static SplashModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Constructor first, then the two setters, so the fields are never read as null once
    // newInstance returns.
    SplashModel instance = new SplashModel(repositoryManagerProvider.get());
    SplashModelMembersInjector.setGson(instance, gsonProvider.get());
    SplashModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
