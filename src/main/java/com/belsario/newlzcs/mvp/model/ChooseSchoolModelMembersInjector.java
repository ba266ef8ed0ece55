/*
 * Static setters that place Gson and Application into a ChooseSchoolModel's package-private
 * fields; they run right after construction in the factory.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

public final class ChooseSchoolModelMembersInjector {
  public static void setGson(ChooseSchoolModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(ChooseSchoolModel instance, Application application) {
    instance.application = application;
  }
}
