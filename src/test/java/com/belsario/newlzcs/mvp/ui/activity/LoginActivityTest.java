/*
 * Drives the login screen against the stub server. It covers loading the school's title, input
 * filtering, the required fields and consent, the phone-state permission step, and a full login
 * that leads to Home with the token, home URL, credentials and push id stored. Its static helpers
 * also prepare state for the other activity tests. storeSchool writes a school's configuration
 * into preferences, and storeLogin gets a real token from the stub portal and stores it, so Home
 * can start already signed in. Both call the blocking http helper directly. lastUrl finds what a
 * screen's web view last loaded.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vondear.rxtool.RxSPTool;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginActivityTest extends AppTestBase {
  /**
   * School ids the stub server knows: XC has a visitor page and LS has none.
   */
  static final String XC = "C703556FE81C4118E0538713470A2121", LS = "5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F";
  private LoginActivity a;

  private void startLogin(String school) throws IOException {
    storeSchool(app, server, school);
    a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    // The welcome title fills in only after the school configuration has loaded, which happens
    // asynchronously.
    waitFor("school title", () -> text(R.id.tv_welcome_appDeveloper).length() > 0);
  }

  private String text(int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private void type(int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  private void click(int id) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
    a.findViewById(id).performClick();
  }

  private String opened() {
    Intent i = nextStarted();
    // Formats as "<short class> <web_tile> <web_url>"; missing extras print as "null", as in
    // "VisitorActivity null null".
    return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("web_tile") + " " + i.getStringExtra("web_url");
  }

  @Test
  public void logsInWithTokenThenProfileRegistersPushIdAndOpensHome() throws Exception {
    // With phone state already granted, the login goes straight on without the permission request
    // the next test sees.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    startLogin(XC);
    assertEquals("星城示范学院", text(R.id.tv_welcome_appDeveloper));
    type(R.id.et_please_input_username, "20240001");
    type(R.id.et_please_input_password, "Xc@123456");
    ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
    click(R.id.btn_login);
    Intent[] next = {null};
    waitFor("Home", () -> (next[0] = nextStarted()) != null);
    assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    assertTrue(a.isFinishing() && RxSPTool.getBoolean(app, "hasLogin"));
    // homeUrl = loginUrl + "/login?service=" + homeBaseUrl + "&access_token=" + token +
    // "&mobileBT=" + device id. For this school those are /cas and /portal/index.html on the stub
    // server.
    assertEquals(server.baseUrl() + "/cas/login?service=" + server.baseUrl() + "/portal/index.html&access_token="
        + RxSPTool.getContent(app, "accessToken") + "&mobileBT=a1b2c3d4e5f60718", RxSPTool.getContent(app, "homeUrl"));
    assertEquals("20240001/Xc@123456", RxSPTool.getContent(app, "userName") + "/" + RxSPTool.getContent(app, "passWord"));
    // The server must hold this device's push registration id under the user name.
    assertEquals(JPushInterface.getRegistrationID(app), server.pushIds().get("20240001"));
  }

  @Test
  public void asksForPhoneStateThenShowsBadPasswordAndStays() throws Exception {
    startLogin(XC);
    type(R.id.et_please_input_username, "20240001");
    type(R.id.et_please_input_password, "Xc@000000");
    ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
    click(R.id.btn_login);
    // Without the permission, the login first asks for it, which shows as a started request intent
    // with code 10086. Delivering the grant continues the login, which then fails with a toast, a
    // closed progress dialog and no navigation.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
    ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
    assertEquals(Manifest.permission.READ_PHONE_STATE + " 10086", asked.requestedPermissions[0] + " " + asked.requestCode);
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    a.onRequestPermissionsResult(10086, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    waitFor("error shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertNull(nextStarted());
    assertFalse(a.isFinishing() || RxSPTool.getBoolean(app, "hasLogin"));
  }

  @Test
  public void refusesLoginWithoutAccountPasswordOrConsentAndIgnoresFastTaps() throws Exception {
    startLogin(XC);
    click(R.id.btn_login);
    assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
    type(R.id.et_please_input_username, "20240001");
    ShadowToast.reset();
    // A second click with no idle time falls inside the fast-click guard and shows no toast.
    a.findViewById(R.id.btn_login).performClick();
    assertNull(ShadowToast.getTextOfLatestToast());
    click(R.id.btn_login);
    assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
    type(R.id.et_please_input_password, "Xc@123456");
    click(R.id.btn_login);
    // Checks run in order (account, password, consent), and none of them asks for a permission or
    // starts anything.
    assertEquals("如果您同意用户协议,请勾选同意!", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(a).getLastRequestedPermission());
    assertNull(nextStarted());
  }

  @Test
  public void filtersInputAndShowsClearsAndRevealsFields() throws Exception {
    startLogin(XC);
    type(R.id.et_please_input_username, "ab中");
    // The last character is refused and the field keeps "ab". A trailing space in the password is
    // dropped the same way.
    assertEquals("ab 请输入正确的用户名格式", text(R.id.et_please_input_username) + " " + ShadowToast.getTextOfLatestToast());
    type(R.id.et_please_input_password, "Xc@1 ");
    assertEquals("Xc@1 请输入正确的密码格式", text(R.id.et_please_input_password) + " " + ShadowToast.getTextOfLatestToast());
    EditText password = a.findViewById(R.id.et_please_input_password);
    click(R.id.iv_see_password);
    // Each click on the eye icon toggles the field between visible and hidden password input.
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
    click(R.id.iv_see_password);
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    assertEquals(View.VISIBLE, a.findViewById(R.id.iv_username_delete).getVisibility());
    click(R.id.iv_username_delete);
    click(R.id.iv_password_delete);
    assertEquals("", text(R.id.et_please_input_username) + text(R.id.et_please_input_password));
    // Once both fields are empty, both delete icons and the eye icon are GONE.
    for (int id : new int[] {R.id.iv_username_delete, R.id.iv_password_delete, R.id.iv_see_password}) {
      assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }
  }

  @Test
  public void restoresRememberedAccountAndStoresTicks() throws Exception {
    RxSPTool.putBoolean(app, "hasRemember", true);
    RxSPTool.putBoolean(app, "hasProtocol", true);
    RxSPTool.putContent(app, "userName", "20240002");
    RxSPTool.putContent(app, "passWord", "Xc@654321");
    startLogin(XC);
    assertEquals("20240002 Xc@654321", text(R.id.et_please_input_username) + " " + text(R.id.et_please_input_password));
    CheckBox remember = a.findViewById(R.id.cb_remember_pw), consent = a.findViewById(R.id.checkbox);
    assertTrue(remember.isChecked() && consent.isChecked());
    // Each checkbox click writes its new state to preferences at once; the last click turns
    // remembering back on.
    remember.performClick();
    consent.performClick();
    assertFalse(RxSPTool.getBoolean(app, "hasRemember") || RxSPTool.getBoolean(app, "hasProtocol"));
    remember.performClick();
    assertTrue(RxSPTool.getBoolean(app, "hasRemember"));
  }

  @Test
  public void opensForgottenPasswordProtocolPrivacyAndVisitorPages() throws Exception {
    startLogin(XC);
    click(R.id.tv_forget_password);
    assertEquals("CommonWebActivity 找回密码 " + server.baseUrl() + "/pages/forget.html", opened());
    click(R.id.tv_protocol);
    assertEquals("CommonWebActivity 用户协议 file:///android_asset/userProtocol.html", opened());
    click(R.id.user_appealtv);
    assertEquals("CommonWebActivity 隐私声明 file:///android_asset/privacyLife.html", opened());
    click(R.id.tv_has_trouble);
    assertEquals("遇到问题", ShadowToast.getTextOfLatestToast());
    // XC has a visitor page, so the entry shows. Using it opens VisitorActivity without title or
    // URL extras and finishes Login.
    assertEquals(View.VISIBLE, a.findViewById(R.id.tv_visitor).getVisibility());
    click(R.id.tv_visitor);
    assertEquals("VisitorActivity null null", opened());
    assertTrue(a.isFinishing());
  }

  @Test
  public void hidesVisitorEntryWithoutVisitorPageAndSkipsLoginWhenLoggedIn() throws Exception {
    startLogin(LS);
    assertEquals("麓山示例职业学院", text(R.id.tv_welcome_appDeveloper));
    assertEquals(View.GONE, a.findViewById(R.id.tv_visitor).getVisibility());
    // LS shows neither the visitor entry nor the back arrow.
    assertEquals(View.GONE, a.findViewById(R.id.iv_back).getVisibility());
    // With hasLogin set, a new Login forwards to Home at once and finishes.
    RxSPTool.putBoolean(app, "hasLogin", true);
    LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    assertEquals("HomeActivity null null", opened());
    assertTrue(again.isFinishing());
  }

  @Test
  public void schoolConfigurationComesFromTheCacheWhenTheServerIsDown() throws Exception {
    startLogin(XC);
    // The first start and storeSchool have stored the configuration, so the second instance must
    // show the title with the server stopped.
    server.stop();
    a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    waitFor("school title from the cache", () -> text(R.id.tv_welcome_appDeveloper).length() > 0);
    assertEquals("星城示范学院", text(R.id.tv_welcome_appDeveloper));
  }

  /** Stores a school's configuration as SplashActivity.showDeviceSchool does. */
  static void storeSchool(Context c, StubServer server, String id) throws IOException {
    // Parses the config response with Gson and stores its data object as JSON under schoolCache,
    // alongside separate keys. startPageUrl and schoolPic both take the start page URL.
    SchoolEntity s = new Gson().fromJson(http(server.baseUrl() + "/api/appConfig/" + id, null), SchoolEntity.class).getData();
    RxSPTool.putJSONCache(c, "schoolCache", JSON.toJSON(s).toString());
    RxSPTool.putContent(c, "schoolId", s.getSchoolId());
    RxSPTool.putContent(c, "startPageUrl", s.getStartPageUrl());
    RxSPTool.putContent(c, "schoolName", s.getLoginTitle());
    RxSPTool.putContent(c, "schoolPic", s.getStartPageUrl());
    RxSPTool.putContent(c, "visitorUrl", s.getNotAuthUrl());
    RxSPTool.putContent(c, "visitorTitle", s.getMainTitle());
    RxSPTool.putContent(c, "forgetPassWord", s.getForgetPasswordUrl());
    RxSPTool.putContent(c, "otherPageUrl", s.getDomain());
    RxSPTool.putContent(c, "homeBaseUrl", s.getMainUrl());
    RxSPTool.putContent(c, "loginUrl", s.getLoginUrl());
    RxSPTool.putContent(c, "clientId", s.getAppKey());
  }

  /** Gets a token from the portal and stores it as LoginActivity does after a login. */
  static void storeLogin(Context c, String user, String password) throws IOException {
    // The device id comes from SplashActivity and is both sent as mobileBT and stored as mobileBt.
    // The password is URL-encoded because it contains characters such as "@".
    String device = SplashActivity.getDeviceId(c);
    String token = new Gson().fromJson(http(RxSPTool.getContent(c, "loginUrl") + "/mobile/getAccessToken", "username=" + user + "&password="
        + URLEncoder.encode(password, "UTF-8") + "&clientId=" + RxSPTool.getContent(c, "clientId") + "&mobileBT=" + device), JsonObject.class)
        .get("access_token").getAsString();
    RxSPTool.putContent(c, "userName", user);
    RxSPTool.putContent(c, "passWord", password);
    // Built the same way the login builds it: loginUrl + "/login?service=" + homeBaseUrl +
    // "&access_token=" + token + "&mobileBT=" + device.
    RxSPTool.putContent(c, "homeUrl", RxSPTool.getContent(c, "loginUrl") + "/login?service=" + RxSPTool.getContent(c, "homeBaseUrl") + "&access_token=" + token + "&mobileBT=" + device);
    RxSPTool.putContent(c, "accessToken", token);
    RxSPTool.putContent(c, "mobileBt", device);
    RxSPTool.putBoolean(c, "hasLogin", true);
  }

  static String http(String url, String form) throws IOException {
    // A null form makes a GET. Otherwise setDoOutput switches the request to a form-encoded POST.
    // getInputStream throws an IOException for error statuses, so a refused request fails the
    // calling test.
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

  /** The URL last loaded by the first web view under a view. */
  static String lastUrl(View v) {
    // Searches depth-first in child order. A WebView that has loaded nothing returns null, and the
    // search then goes on to its siblings. The result is null when no web view under v has a
    // loaded URL.
    if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadedUrl();
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      String url = lastUrl(((ViewGroup) v).getChildAt(i));
      if (url != null) return url;
    }
    return null;
  }
}
