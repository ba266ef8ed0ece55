/*
 * Writes Gson and Application into VersionCheckModel's package-private fields; the factory calls
 * both right after construction.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

public final class VersionCheckModelMembersInjector {
  public static void setGson(VersionCheckModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(VersionCheckModel instance, Application application) {
    instance.application = application;
  }
}
