package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

/**
 * Writes Gson and Application into LoginModel's package-private fields once the factory has
 * constructed it.
 */
public final class LoginModelMembersInjector {
  public static void setGson(LoginModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setApplication(LoginModel instance, Application application) {
    instance.application = application;
  }
}
