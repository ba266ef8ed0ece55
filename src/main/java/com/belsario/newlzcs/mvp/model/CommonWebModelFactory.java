package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import c.b.b_2;

import com.google.gson.Gson;
import com.jess.arms.b.g;

import d.a.a_2;

/**
 * Every get() builds a new CommonWebModel, and no instance is kept between calls.
 */
public final class CommonWebModelFactory implements b_2<CommonWebModel> {
  private final a_2<g> repositoryManagerProvider;

  private final a_2<Gson> gsonProvider;

  private final a_2<Application> applicationProvider;

  public CommonWebModelFactory(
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
  public CommonWebModel get() {
    return newInstance(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  public static CommonWebModelFactory create(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    return new CommonWebModelFactory(repositoryManagerProvider, gsonProvider, applicationProvider);
  }

  /**
   * The constructor takes only the repository manager. Gson and Application arrive afterwards
   * through the injector's init calls, in that order.
   */
  public static CommonWebModel newInstance(
      a_2<g> repositoryManagerProvider,
      a_2<Gson> gsonProvider,
      a_2<Application> applicationProvider) {
    CommonWebModel instance = new CommonWebModel(repositoryManagerProvider.get());
    CommonWebModelMembersInjector.setGson(instance, gsonProvider.get());
    CommonWebModelMembersInjector.setApplication(instance, applicationProvider.get());
    return instance;
  }
}
