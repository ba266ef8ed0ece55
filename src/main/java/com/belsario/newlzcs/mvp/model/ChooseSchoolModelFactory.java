/*
 * Dagger factory for ChooseSchoolModel. The repository manager provider feeds the constructor, and
 * the Gson and Application providers feed ChooseSchoolModelMembersInjector once the object exists.
 * create returns a factory that holds the providers; newInstance can build a model without one,
 * and get calls it with the stored providers.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

public final class ChooseSchoolModelFactory implements Factory<ChooseSchoolModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public ChooseSchoolModelFactory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ChooseSchoolModel get() {
    // No instance is reused; each get reads all three providers and constructs a new model.
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static ChooseSchoolModelFactory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new ChooseSchoolModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static ChooseSchoolModel newInstance(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    // The repository manager must be available here because the model passes it to its superclass
    // constructor; the two setters below only fill fields afterwards.
    ChooseSchoolModel instance = new ChooseSchoolModel(repositoryManagerProvider.get());
    ChooseSchoolModelMembersInjector.setGson(instance, gsonProvider.get());
    ChooseSchoolModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
