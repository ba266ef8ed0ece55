package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import c.b.b_2;

import com.google.gson.Gson;
import com.jess.arms.b.g;

import d.a.a_2;

/**
 * Every get() builds a new ChooseCityModel, and no instance is kept between calls.
 */
public final class ChooseCityModelFactory implements b_2<ChooseCityModel> {
  private final a_2<g> repositoryManagerProvider;

  private final a_2<Gson> gsonProvider;

  private final a_2<Application> applicationProvider;

  public ChooseCityModelFactory(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Providers are read on each call, not when the factory is built.
   */
  @Override
  public ChooseCityModel get() {
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static ChooseCityModelFactory create(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    return new ChooseCityModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  /**
   * Order matters: the constructor takes only the repository manager, and Gson and Application
   * stay null until both setters below have run.
   */
  public static ChooseCityModel newInstance(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    ChooseCityModel instance = new ChooseCityModel(repositoryManagerProvider.get());
    ChooseCityModelMembersInjector.setGson(instance, gsonProvider.get());
    ChooseCityModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
