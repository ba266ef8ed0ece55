/*
 * Tests Home's web tabs against the stub server, finding each tab by its "title" argument and its
 * page as the first child of the tab's content container. A tab must load its URL, reload on
 * pull-to-refresh and keep same-site links while sending other sites to the browser. When handed
 * the portal's login address, it must sign in again or end the session. Bridge calls made on a
 * fragment are checked through the intents they start and the results fed back to Home. Request
 * and page helpers come from CommonWebActivityTest.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static com.belsario.newlzcs.mvp.ui.activity.CommonWebActivityTest.get;
import static com.belsario.newlzcs.mvp.ui.activity.CommonWebActivityTest.request;
import static com.belsario.newlzcs.mvp.ui.activity.CommonWebActivityTest.ticket;
import static com.belsario.newlzcs.mvp.ui.activity.CommonWebActivityTest.web;
import static com.belsario.newlzcs.mvp.ui.activity.LoginActivityTest.XC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.utils.widget.WebViewRefresh;
import com.belsario.newlzcs.utils.widget.X5WebView;
import com.belsario.newlzcs.web.fragment.WebFragment;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.smtt.sdk.CookieManager;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

/** Job 11: Home's web tabs (WebFragment): load, pull to refresh, the portal login caught and done again, file chooser; and
 *  the tab's JS bridge (job 13). */
public class HomeWebTabTest extends AppTestBase {
  private HomeActivity home;
  private String caught;

  /** Home after a login (no school id: no version check), its last tab ready. */
  private void openHome(String school, String user, String password, String lastTab) throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    LoginActivityTest.storeSchool(app, server, school);
    RxSPTool.putContent(app, "schoolId", "");
    LoginActivityTest.storeLogin(app, user, password);
    home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
    waitFor("tabs", () -> tab(lastTab) != null && tab(lastTab).getView() != null);
    // The portal's login address with the school's main page as service. request() hands it to a
    // tab's page to act as a portal redirect to login.
    caught = RxSPTool.getContent(app, "loginUrl") + "/login?service=" + RxSPTool.getContent(app, "homeBaseUrl");
  }

  private void openHome() throws Exception {
    openHome(XC, "20240001", "Xc@123456", "我的");
  }

  private WebFragment tab(String title) {
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      // Returns the first WebFragment whose title argument matches, or null while that tab has not
      // been created.
      if (f instanceof WebFragment && title.equals(f.getArguments().getString("title"))) return (WebFragment) f;
    }
    return null;
  }

  private X5WebView page(String title) {
    return (X5WebView) ((ViewGroup) tab(title).getView().findViewById(R.id.content_container)).getChildAt(0);
  }

  private String loaded(String title) {
    return web(page(title)).getLastLoadedUrl();
  }

  @Test
  public void tabLoadsRefreshesAndSignsInAgainWhenThePortalAsks() throws Exception {
    openHome();
    String homeUrl = RxSPTool.getContent(app, "homeUrl");
    assertEquals(homeUrl, loaded("首页"));
    X5WebView w = page("首页");
    // Blanking the page first makes the refresh visible as a change back to homeUrl.
    w.loadUrl("about:blank");
    WebViewRefresh refresh = tab("首页").getView().findViewById(R.id.refresh_layout);
    refresh.autoRefresh();
    waitFor("reload", () -> homeUrl.equals(loaded("首页")));
    // The page-finished callback is invoked by hand, and it must end the refresh so the layout
    // returns to None.
    w.getWebViewClient().onPageFinished(w, homeUrl);
    assertEquals(RefreshState.None, refresh.getState());
    // The token has run out: the portal's login page is caught, the app signs in again and loads home with a new token.
    RxSPTool.putContent(app, "accessToken", "expired");
    // With the stored token invalid, request on the caught login address returns null, and the tab
    // then loads home again with a new token.
    assertNull(request(w, caught));
    waitFor("home with a new token", () -> !homeUrl.equals(loaded("首页")));
    // Expected form: caught + "&access_token=" + new token + "&mobileBT=" + device id, the same as
    // homeUrl built in storeLogin.
    assertEquals(caught + "&access_token=" + RxSPTool.getContent(app, "accessToken") + "&mobileBT=" + RxSPTool.getContent(app, "mobileBt"), loaded("首页"));
    // The portal answers the new address with a redirect to homeBaseUrl, so the server accepts the
    // new token.
    assertEquals(RxSPTool.getContent(app, "homeBaseUrl"), get(loaded("首页"), null).getHeaderField("Location"));
  }

  /** The school's links load in the tab; a link to another site opens in the browser, out of the bridge's reach. */
  @Test
  public void outsideLinksOpenInTheBrowser() throws Exception {
    openHome();
    X5WebView w = page("服务");
    String me = server.baseUrl() + "/portal/me.html";
    // Returning true means the tab handles the same-site link itself by loading it.
    assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(w, me));
    assertEquals(me, loaded("服务"));
    // A link to another host starts an ACTION_VIEW intent instead, and the tab's page stays on
    // me.html.
    w.getWebViewClient().shouldOverrideUrlLoading(w, "https://news.example.org/a.html");
    Intent browser = nextStarted();
    assertEquals(Intent.ACTION_VIEW + " https://news.example.org/a.html", browser.getAction() + " " + browser.getDataString());
    assertEquals(me, loaded("服务"));
  }

  @Test
  public void fileChooserHandsThePickedFileToThePage() throws Exception {
    openHome();
    X5WebView w = page("我的");
    // The one-element array lets the callback lambda store the picked URIs for the assertion.
    Uri[][] picked = {null};
    assertTrue(w.getWebChromeClient().onShowFileChooser(w, v -> picked[0] = v, null));
    Intent chooser = nextStarted();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps a GET_CONTENT intent. Returning OK with a data URI must reach the page's
    // callback as a one-element array.
    assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    Uri file = Uri.parse("content://media/external/images/media/7");
    shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    assertArrayEquals(new Uri[] {file}, picked[0]);
  }

  /** A valid token reloads the caught page once; other tabs reload their own page; a refused password ends the session. */
  @Test
  public void caughtLoginWithValidTokenOnOtherTabsAndWithRefusedPassword() throws Exception {
    openHome();
    X5WebView w = page("首页"), other = page("服务");
    String token = RxSPTool.getContent(app, "accessToken");
    request(w, caught);
    // A valid token reloads the caught page itself, and the stored token is left unchanged.
    waitFor("caught page again", () -> caught.equals(loaded("首页")));
    w.loadUrl("about:blank");
    request(w, caught);
    other.loadUrl("about:blank");
    request(other, caught);
    waitFor("service page again", () -> (server.baseUrl() + "/portal/service.html").equals(loaded("服务")));
    // The second catch on the same tab leaves it blank, while the other tab reloads its own
    // service page.
    assertEquals("about:blank", loaded("首页"));
    assertEquals(token, RxSPTool.getContent(app, "accessToken"));
    // Clears the once-only guard, so the next catch on this tab acts again.
    tab("首页").resetLoginFlag();
    RxSPTool.putContent(app, "accessToken", "expired");
    RxSPTool.putContent(app, "passWord", "Xc@000000");
    // An expired token plus a refused password ends the session. Login opens with CLEAR_TASK and
    // hasLogin is cleared.
    request(w, caught);
    Intent login = nextStarted();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
  }

  /** Web-navigation schools show one page, titled with the school's portal name; it too signs in again. */
  @Test
  public void webNavigationPageSignsInAgain() throws Exception {
    String title = "麓山示例职业学院门户";
    openHome(LoginActivityTest.LS, "t2001", "Ls@2001", title);
    RxSPTool.putContent(app, "accessToken", "expired");
    request(page(title), caught);
    // The single page also ends with the fresh token and device id once it signs in again.
    waitFor("home with the new token", () -> loaded(title).endsWith("&access_token=" + RxSPTool.getContent(app, "accessToken") + "&mobileBT=" + RxSPTool.getContent(app, "mobileBt")));
  }

  /** Pages opened from a tab carry title, address, tab and flags; a page returning OK reloads the tab, or jumps to a tab. */
  @Test
  public void bridgeOpensPages() throws Exception {
    openHome();
    WebFragment f = tab("服务");
    String url = server.baseUrl() + "/portal/me.html";
    // The title, URL and tab argument ("2") become the web_tile, web_url and web_tab extras.
    f.openWeb("我的", url, "0", "2");
    Intent open = nextStarted();
    assertEquals("我的 " + url + " 2", open.getStringExtra("web_tile") + " " + open.getStringExtra("web_url") + " " + open.getStringExtra("web_tab"));
    // An OK result with type 0 moves the pager to page 1.
    shadowOf(home).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("type", 0));
    assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
    // Extras map as share "1", collection "1", collection id "c9", and web_icon carries the colour
    // string "#3F51B5".
    f.openWebWithFlag("收藏", url, "", "#3F51B5", "1", "1", "c9");
    Intent flagged = nextStarted();
    assertEquals("1 1 c9 #3F51B5", flagged.getStringExtra("web_share") + " " + flagged.getStringExtra("web_collection") + " "
        + flagged.getStringExtra("web_collection_id") + " " + flagged.getStringExtra("web_icon"));
    f.addDesktop("课表", server.baseUrl() + "/files/icon-timetable.png", url, "0", "");
    assertEquals(server.baseUrl() + "/files/icon-timetable.png", nextStarted().getStringExtra("web_icon"));
    // Three opened pages return, two with OK and one cancelled. Across them the tab's reload count
    // must rise by exactly 2.
    int reloads = web(page("服务")).getReloadInvocations();
    f.openWebWithRefresh("我的", url, "1", "");
    shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, null);
    f.openWebWithFlagT("我的", url, "", "", "0", "0", "");
    shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
    f.openWebFlagAndRefresh("我的", url, "", "", "0", "0", "");
    shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, null);
    assertEquals(reloads + 2, web(page("服务")).getReloadInvocations());
  }

  /** Settings, QR code, and a desktop shortcut with the page's icon. */
  @Test
  public void bridgeOpensSettingsAndQrCodeAndPinsShortcut() throws Exception {
    openHome();
    WebFragment f = tab("我的");
    f.openSetting();
    assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    f.showQrCode("20240001", "#000000");
    Intent qr = nextStarted();
    assertEquals("ShowQrcodeActivity 20240001 #000000", qr.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
        + qr.getStringExtra("user_name") + " " + qr.getStringExtra("qr_color"));
    ShortcutManager shortcuts = (ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE);
    String url = server.baseUrl() + "/portal/service.html";
    f.addPress("课表", server.baseUrl() + "/files/icon-timetable.png", url);
    // The shortcut is pinned asynchronously, hence the wait. Its icon must be a bitmap built from
    // the image at the icon URL.
    waitFor("pinned", () -> !shortcuts.getPinnedShortcuts().isEmpty());
    ShortcutInfo s = shortcuts.getPinnedShortcuts().get(0);
    assertEquals("课表 " + url, s.getShortLabel() + " " + s.getIntent().getStringExtra("web_url"));
    assertEquals(Icon.TYPE_BITMAP, s.getIcon().getType());
  }

  /** Log out from a page: the portal ticket is deleted, cookies and flags cleared, and Login opened. */
  @Test
  public void bridgeLogsOut() throws Exception {
    openHome();
    String ticket = ticket(RxSPTool.getContent(app, "homeUrl"));
    // The portal session cookie carries the ticket taken from homeUrl, so the logout has a cookie
    // to clear.
    CookieManager.getInstance().setCookie(RxSPTool.getContent(app, "homeUrl"), "iPlanetDirectoryPro=" + ticket);
    RxSPTool.putBoolean(app, "hasProtocol", true);
    tab("首页").gotoLogin();
    Intent[] next = {null};
    waitFor("Login", () -> (next[0] = nextStarted()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertFalse(RxSPTool.getBoolean(app, "hasLogin") || RxSPTool.getBoolean(app, "hasProtocol"));
    assertNull(CookieManager.getInstance().getCookie(RxSPTool.getContent(app, "homeUrl")));
    // After logout, the old ticket draws a 302 redirect from the portal page, so the server no
    // longer accepts it.
    assertEquals(302, get(server.baseUrl() + "/portal/index.html", ticket).getResponseCode());
  }
}
