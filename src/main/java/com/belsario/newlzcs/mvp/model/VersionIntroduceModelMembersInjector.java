/*
 * Static setters that write Gson and Application into VersionIntroduceModel's package-private
 * fields after the factory constructs it.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

public final class VersionIntroduceModelMembersInjector {
  public static void setGson(VersionIntroduceModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(VersionIntroduceModel instance, Application application) {
    instance.application = application;
  }
}
