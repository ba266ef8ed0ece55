/*
 * Runs the splash screen with a fixed Android id and granted permissions, and records which
 * activity it starts next. The school id extra chooses the school config fetched from the test
 * server. The tests then check the name shown, the URLs and client id saved in preferences, the
 * device registration the server received, and the route taken. Home follows a silent login with
 * stored credentials, Visitor follows when the school has a visitor page, and Login otherwise. The
 * last test starts again with no extra, showing the stored school is used offline and the device
 * is registered once.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxtool.RxSPTool;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

public class SplashActivityTest extends AppTestBase {
  /**
   * A school id the test server knows; its config has a visitor page.
   */
  static final String XC = "C703556FE81C4118E0538713470A2121";
  private SplashActivity splash;

  @Before
  public void device() {
    // A fixed ANDROID_ID, so the registered deviceId and the mobileBT parameter can be compared
    // exactly.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1234");
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
  }

  /** Starts Splash (with a chosen school id, or none) and returns the name of the screen it goes on to. */
  private String run(String schoolId) {
    Intent intent = new Intent(app, SplashActivity.class);
    if (schoolId != null) intent.putExtra("chooseSchoolId", schoolId);
    splash = start(SplashActivity.class, intent);
    // A one-element array lets the lambda keep the intent it found.
    Intent[] next = {null};
    waitFor("next screen", () -> (next[0] = nextStarted()) != null);
    assertTrue(splash.isFinishing());
    // Cuts everything up to the last dot: for example .mvp.ui.activity.HomeActivity becomes
    // HomeActivity.
    return next[0].getComponent().getShortClassName().replaceAll(".*\\.", "");
  }

  private String shownName() {
    return ((TextView) splash.findViewById(R.id.tv_splash_text)).getText().toString();
  }

  @Test
  public void loadsSchoolRegistersDeviceAndGoesOnToVisitor() {
    assertEquals("VisitorActivity", run(XC));
    assertEquals("星城示范学院", shownName());
    assertEquals(server.baseUrl() + "/cas", RxSPTool.getContent(app, "loginUrl"));
    assertEquals(server.baseUrl() + "/pages/visitor.html", RxSPTool.getContent(app, "visitorUrl"));
    assertEquals("stub-client-xc", RxSPTool.getContent(app, "clientId"));
    Map<String, String> device = server.devices().get(0);
    assertEquals(XC + "|5a6b7c8d9e0f1234|android", device.get("schoolId") + "|" + device.get("deviceId") + "|" + device.get("systemType"));
    assertTrue(RxSPTool.getBoolean(app, "hasUploadDevice"));
  }

  @Test
  public void loggedInUserIsLoggedInSilentlyElseSentToVisitor() {
    RxSPTool.putBoolean(app, "hasLogin", true);
    RxSPTool.putContent(app, "userName", "20240001");
    RxSPTool.putContent(app, "passWord", "Xc@123456");
    assertEquals("HomeActivity", run(XC));
    String token = RxSPTool.getContent(app, "accessToken");
    assertFalse(token.isEmpty());
    assertEquals(server.baseUrl() + "/cas/login?service=" + server.baseUrl() + "/portal/index.html&access_token=" + token
        + "&mobileBT=5a6b7c8d9e0f1234", RxSPTool.getContent(app, "homeUrl"));
    assertTrue(RxSPTool.getBoolean(app, "hasLogin"));

    // A wrong stored password makes the silent login fail, which clears hasLogin and sends the
    // user to the visitor page.
    RxSPTool.putContent(app, "passWord", "changed");
    assertEquals("VisitorActivity", run(XC));
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));

    RxSPTool.putBoolean(app, "hasLogin", true);
    // An empty stored password ends the same way.
    RxSPTool.putContent(app, "passWord", "");
    assertEquals("VisitorActivity", run(XC));
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
  }

  @Test
  public void unknownSchoolOrNoVisitorPageGoesToLoginAndUnknownIsNotRegistered() {
    assertEquals("LoginActivity", run("0000"));
    // Joining the two values checks in one assertion that both are empty: the unknown id stored
    // nothing.
    assertEquals("", RxSPTool.getContent(app, "schoolId") + RxSPTool.getContent(app, "loginUrl"));
    assertTrue(server.devices().isEmpty());
    assertFalse(RxSPTool.getBoolean(app, "hasUploadDevice"));

    // This school has no visitor page, so Login follows, yet its device is still registered.
    assertEquals("LoginActivity", run("5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F"));
    assertEquals("麓山示例职业学院", shownName());
    assertEquals(1, server.devices().size());
  }

  @Test
  public void laterStartUsesStoredSchoolOfflineAndRegistersDeviceOnce() throws Exception {
    assertEquals("VisitorActivity", run(XC));
    // The port comes from the app's configured server URL, so the server can be restarted where
    // the app will look for it.
    int port = Uri.parse(app.getString(R.string.server_url)).getPort();
    server.stop();
    assertEquals("VisitorActivity", run(null));
    assertEquals("星城示范学院", shownName());

    // hasUploadDevice, set by the first run, stops a second registration, so the new server's
    // device list stays empty.
    server = StubServer.start(port);
    assertEquals("VisitorActivity", run(null));
    assertTrue(server.devices().isEmpty());
  }
}
