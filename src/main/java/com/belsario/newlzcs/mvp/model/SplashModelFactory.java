package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import c.b.b_2;

import com.google.gson.Gson;
import com.jess.arms.b.g;

import d.a.a_2;

/**
 * Every get() builds a new SplashModel, and no instance is kept between calls.
 */
public final class SplashModelFactory implements b_2<SplashModel> {
  private final a_2<g> repositoryManagerProvider;

  private final a_2<Gson> gsonProvider;

  private final a_2<Application> applicationProvider;

  public SplashModelFactory(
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
  public SplashModel get() {
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static SplashModelFactory create(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    return new SplashModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  /**
   * Order matters: the constructor takes only the repository manager, and Gson and Application
   * stay null until both setters below run.
   */
  public static SplashModel newInstance(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    SplashModel instance = new SplashModel(repositoryManagerProvider.get());
    SplashModelMembersInjector.setGson(instance, gsonProvider.get());
    SplashModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
