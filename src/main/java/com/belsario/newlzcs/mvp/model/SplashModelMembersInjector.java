package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

/**
 * Static setters for SplashModel's package-private Gson and Application fields, called by the
 * factory after construction.
 */
public final class SplashModelMembersInjector {
  public static void setGson(SplashModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(SplashModel instance, Application application) {
    instance.application = application;
  }
}
