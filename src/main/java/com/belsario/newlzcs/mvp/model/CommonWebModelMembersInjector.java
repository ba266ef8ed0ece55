/*
 * Passes Gson and Application to CommonWebModel through its initGson and initApplication methods
 * rather than writing fields directly.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

public final class CommonWebModelMembersInjector {
  public static void setGson(CommonWebModel instance, Gson gson) {
    instance.initGson(gson);
  }

  public static void setApplication(CommonWebModel instance, Application application) {
    instance.initApplication(application);
  }
}
