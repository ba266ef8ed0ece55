package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import c.b.b_2;

import com.google.gson.Gson;
import com.jess.arms.b.g;

import d.a.a_2;

/**
 * Every get() builds a new VersionCheckModel, and no instance is kept between calls.
 */
public final class VersionCheckModelFactory implements b_2<VersionCheckModel> {
  private final a_2<g> repositoryManagerProvider;

  private final a_2<Gson> gsonProvider;

  private final a_2<Application> applicationProvider;

  public VersionCheckModelFactory(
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
  public VersionCheckModel get() {
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static VersionCheckModelFactory create(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    return new VersionCheckModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  /**
   * Order matters: the constructor takes only the repository manager, and Gson and Application
   * stay null until both setters below have run.
   */
  public static VersionCheckModel newInstance(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    VersionCheckModel instance = new VersionCheckModel(repositoryManagerProvider.get());
    VersionCheckModelMembersInjector.setGson(instance, gsonProvider.get());
    VersionCheckModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
