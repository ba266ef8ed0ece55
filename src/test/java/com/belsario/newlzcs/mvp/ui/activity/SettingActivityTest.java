/*
 * Drives the settings screen against the test server held in server. The @Before step rebuilds a
 * logged-in state: preference flags and URLs, a portal ticket got by posting the CAS login form,
 * and a push id bound to the account. The tests read the menu rows, tap them and press logout.
 * They then check which activity starts next, which flags stay in preferences, and whether the
 * server still accepts the ticket or keeps the push binding. The last test stops the server, so
 * its failing logout comes after a successful one.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxtool.RxSPTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the settings menu and logout (delTicket, unbind the device, clear the flags, on to Login or Visitor). */
public class SettingActivityTest extends AppTestBase {
  /**
   * The ticket value cut from the login response cookie, kept so the logout test can replay it
   * against the portal afterwards.
   */
  private String ticket;

  /** The state a login leaves: flags, URLs and user in SP, a portal ticket and a bound push id on the server. */
  @Before
  public void loggedIn() throws Exception {
    String base = server.baseUrl();
    RxSPTool.putContent(app, "loginUrl", base + "/cas");
    RxSPTool.putContent(app, "otherPageUrl", base + "/school");
    RxSPTool.putContent(app, "userName", "20240001");
    RxSPTool.putBoolean(app, "hasLogin", true);
    RxSPTool.putBoolean(app, "hasProtocol", true);
    // The password is form-encoded, with %40 standing for @. Because post turns redirects off, the
    // Set-Cookie header of this first response stays readable.
    HttpURLConnection c = post(base + "/cas/login", "service=" + base + "/portal/index.html&username=20240001&password=Xc%40123456");
    // Keeps only the cookie value: a header like iPlanetDirectoryPro=abc; Path=/ becomes abc.
    ticket = c.getHeaderField("Set-Cookie").replaceAll("^iPlanetDirectoryPro=([^;]*).*", "$1");
    RxSPTool.putContent(app, "iPlanetValue", ticket);
    // Calling getResponseCode makes the request go out and waits for its answer, so the push
    // binding exists before any test body runs.
    post(base + "/school/api/zfMobile/saveIMEI", "account=20240001&sjsbh=push-1").getResponseCode();
  }

  private static HttpURLConnection post(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Redirect responses are returned as they are, so callers see the login response's own status
    // and headers.
    c.setInstanceFollowRedirects(false);
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(form.getBytes(StandardCharsets.UTF_8));
    }
    return c;
  }

  private SettingActivity open() {
    return start(SettingActivity.class, new Intent(app, SettingActivity.class));
  }

  private static String menu(SettingActivity activity) {
    return texts(activity.findViewById(R.id.setting_recycler));
  }

  private static void tapRow(SettingActivity activity, int row) {
    ((RecyclerView) activity.findViewById(R.id.setting_recycler)).getChildAt(row).performClick();
  }

  private Intent logout(SettingActivity activity) {
    activity.findViewById(R.id.tv_log_out).performClick();
    // The next activity starts only after the asynchronous logout work, so this polls instead of
    // reading the started intent at once.
    waitFor("next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
    return nextStarted();
  }

  @Test
  public void menuOpensVersionCheckAndLogoutEndsTheSession() throws Exception {
    SettingActivity activity = open();
    waitFor("menu", () -> !menu(activity).isEmpty());
    assertEquals("版本更新\n分享\n", menu(activity));
    tapRow(activity, 0);
    assertEquals(VersionCheckActivity.class.getName(), nextStarted().getComponent().getClassName());
    Intent next = logout(activity);
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // CLEAR_TASK on the Login intent drops the logged-in screens from the back stack.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
    assertFalse(RxSPTool.getBoolean(app, "hasProtocol"));
    HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "/portal/index.html").openConnection();
    page.setInstanceFollowRedirects(false);
    page.setRequestProperty("Cookie", "iPlanetDirectoryPro=" + ticket);
    // Redirects are not followed, so a 302 here shows the portal no longer accepts the old ticket.
    assertEquals("ticket deleted", 302, page.getResponseCode());
    // Unbinding may end after the next screen has started, hence a separate wait.
    waitFor("device unbound", () -> !server.pushIds().containsKey("20240001"));
  }

  /** faceAuth in the school cache adds the face entry; share opens the download page with sharing on. */
  @Test
  public void faceAuthSchoolMenuAndShare() {
    // faceAuth true inserts the face row second, which moves share to index 2.
    RxSPTool.putJSONCache(app, "schoolCache", "{\"schoolId\":\"5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F\",\"faceAuth\":true}");
    SettingActivity activity = open();
    waitFor("menu", () -> !menu(activity).isEmpty());
    assertEquals("版本更新\n人脸管理\n分享\n", menu(activity));
    tapRow(activity, 1);
    // Tapping the face row starts no activity here.
    assertNull(nextStarted());
    tapRow(activity, 2);
    Intent web = nextStarted();
    assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("APP分享", web.getStringExtra("web_tile"));
    assertEquals("1", web.getStringExtra("web_share"));
    assertTrue(web.getStringExtra("web_url").contains("/public/pkg/download/"));
  }

  /** Logout goes to the visitor page when the school has one; a failed delTicket keeps the user logged in. */
  @Test
  public void logoutToVisitorAndFailedLogout() {
    RxSPTool.putContent(app, "visitorUrl", server.baseUrl() + "/pages/visitor.html");
    assertEquals(VisitorActivity.class.getName(), logout(open()).getComponent().getClassName());
    // Set again because the first logout cleared it; with the server stopped, delTicket fails and
    // the flag has to stay true.
    RxSPTool.putBoolean(app, "hasLogin", true);
    server.stop();
    SettingActivity activity = open();
    activity.findViewById(R.id.tv_log_out).performClick();
    waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
    assertTrue(RxSPTool.getBoolean(app, "hasLogin"));
    assertNull(nextStarted());
  }
}
