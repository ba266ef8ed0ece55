/*
 * Dagger factory for LoginModel. The static newInstance constructs the model with the repository
 * manager, then sets Gson and Application through LoginModelMembersInjector; get calls it with the
 * stored providers, and create wraps those providers in a factory.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class LoginModelFactory implements Factory<LoginModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public LoginModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginModel get() {
    // Not a singleton: each call builds a new model and reads each provider.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static LoginModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new LoginModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static LoginModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The repository manager has to be ready here, since the model's cache and Retrofit lookups go
    // through it.
    LoginModel instance = new LoginModel(repositoryManagerProvider.get());
    LoginModelMembersInjector.setGson(instance, gsonProvider.get());
    LoginModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
