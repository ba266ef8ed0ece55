/*
 * Dagger factory that assembles a ChooseCityModel from three providers. The repository manager
 * goes into the constructor, then Gson and Application are written into the model's fields through
 * ChooseCityModelMembersInjector. Static create builds the factory and static newInstance builds a
 * model directly; get only delegates to newInstance.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class ChooseCityModelFactory implements Factory<ChooseCityModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ChooseCityModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ChooseCityModel get() {
    // Nothing is cached here: every call reads all three providers again and returns a new model.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static ChooseCityModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ChooseCityModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static ChooseCityModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // Construction comes first and field injection second, so gson and application are null only
    // until the next two lines run.
    ChooseCityModel instance = new ChooseCityModel(repositoryManagerProvider.get());
    ChooseCityModelMembersInjector.setGson(instance, gsonProvider.get());
    ChooseCityModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
