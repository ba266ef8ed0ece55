/*
 * Dagger factory for HomeModel. get delegates to the static newInstance, which constructs the
 * model with the repository manager and then sets its Gson and Application through
 * HomeModelMembersInjector. create builds the factory from the three providers.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class HomeModelFactory implements Factory<HomeModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public HomeModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HomeModel get() {
    // A new HomeModel comes back on each call; providers are read every time.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static HomeModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new HomeModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static HomeModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Construction precedes field injection, so the superclass gets the repository manager before
    // either setter runs.
    HomeModel instance = new HomeModel(repositoryManagerProvider.get());
    HomeModelMembersInjector.setGson(instance, gsonProvider.get());
    HomeModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
