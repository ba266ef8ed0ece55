/*
 * Static setters that write Gson and Application into a ChooseCityModel's package-private fields,
 * so this class has to stay in the model's package.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

public final class ChooseCityModelMembersInjector {
  public static void setGson(ChooseCityModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(ChooseCityModel instance, Application application) {
    instance.application = application;
  }
}
