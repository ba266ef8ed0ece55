package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vondear.rxtool.q;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubserver.StubServer;

public class LoginActivityTest extends AppTestBase {
  static final String XC = "C703556FE81C4118E0538713470A2121";

  @Test
  public void logsInWithTokenThenProfileRegistersPushIdAndOpensHome() throws Exception {
    storeSchool(app, server, XC);
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    TextView title = a.findViewById(R.id.tv_welcome_appDeveloper);
    waitFor("school title", () -> title.getText().toString().equals("星城示范学院"));
    ((EditText) a.findViewById(R.id.et_please_input_username)).setText("20240001");
    ((EditText) a.findViewById(R.id.et_please_input_password)).setText("Xc@123456");
    ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
    a.findViewById(R.id.btn_login).performClick();
    Intent[] next = {null};
    waitFor("Home", () -> (next[0] = nextStarted()) != null);
    assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    assertTrue(a.isFinishing() && q.a(app, "hasLogin"));
    String token = q.c(app, "accessToken");
    assertEquals(server.baseUrl() + "/cas/login?service=" + server.baseUrl() + "/portal/index.html&access_token=" + token
        + "&mobileBT=" + q.c(app, "mobileBt"), q.c(app, "homeUrl"));
    assertEquals("20240001/Xc@123456", q.c(app, "userName") + "/" + q.c(app, "passWord"));
    assertEquals(JPushInterface.getRegistrationID(app), server.pushIds().get("20240001"));
    System.out.println("mobileBt=" + q.c(app, "mobileBt") + " token=" + token);
  }

  /** Stores a school's configuration as SplashActivity.showDeviceSchool does. */
  static void storeSchool(Context c, StubServer server, String id) throws IOException {
    SchoolEntity s = new Gson().fromJson(http(server.baseUrl() + "/api/appConfig/" + id, null), SchoolEntity.class).getData();
    q.f(c, "schoolCache", JSON.toJSON(s).toString());
    q.g(c, "schoolId", s.getSchoolId());
    q.g(c, "startPageUrl", s.getStartPageUrl());
    q.g(c, "schoolName", s.getLoginTitle());
    q.g(c, "schoolPic", s.getStartPageUrl());
    q.g(c, "visitorUrl", s.getNotAuthUrl());
    q.g(c, "visitorTitle", s.getMainTitle());
    q.g(c, "forgetPassWord", s.getForgetPasswordUrl());
    q.g(c, "otherPageUrl", s.getDomain());
    q.g(c, "homeBaseUrl", s.getMainUrl());
    q.g(c, "loginUrl", s.getLoginUrl());
    q.g(c, "clientId", s.getAppKey());
  }

  /** Gets a token from the portal and stores it as LoginActivity does after a login. */
  static void storeLogin(Context c, String user, String password) throws IOException {
    String device = SplashActivity.getDeviceId(c);
    String token = new Gson().fromJson(http(q.c(c, "loginUrl") + "/mobile/getAccessToken", "username=" + user + "&password="
        + URLEncoder.encode(password, "UTF-8") + "&clientId=" + q.c(c, "clientId") + "&mobileBT=" + device), JsonObject.class)
        .get("access_token").getAsString();
    q.g(c, "userName", user);
    q.g(c, "passWord", password);
    q.g(c, "homeUrl", q.c(c, "loginUrl") + "/login?service=" + q.c(c, "homeBaseUrl") + "&access_token=" + token + "&mobileBT=" + device);
    q.g(c, "accessToken", token);
    q.g(c, "mobileBt", device);
    q.d(c, "hasLogin", true);
  }

  static String http(String url, String form) throws IOException {
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    if (form != null) {
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = con.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }
}
