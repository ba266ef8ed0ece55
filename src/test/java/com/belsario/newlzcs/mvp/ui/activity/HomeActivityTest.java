/*
 * Exercises the home screen after a login that the test sets up directly, with the stub server
 * backing all network calls. It covers the tab bar, which it checks by drawing it to a canvas and
 * reading back the drawn text, and tab taps made by synthetic touches. It also covers QR scan
 * results, badges sent to a launcher receiver, jumps between tabs, and back-key exit. The last
 * three tests shorten token life on the server and advance the main looper's clock. They then
 * check that an expired token is replaced by a new login, that a valid one is kept, and that a
 * failed login returns to Login.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static com.belsario.newlzcs.mvp.ui.activity.LoginActivityTest.XC;
import static com.belsario.newlzcs.mvp.ui.activity.LoginActivityTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.RefreshEvent;
import com.belsario.newlzcs.web.fragment.WebFragment;
import com.huawei.hms.ml.scan.HmsScan;
import com.vondear.rxtool.RxSPTool;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import stubserver.StubServer;

public class HomeActivityTest extends AppTestBase {
  private HomeActivity home;

  /**
   * Stores a school and a fresh token as the real flow would, starts Home, and waits until the
   * first tab's fragment has a view. Fragments are created asynchronously, so any helper that
   * reads tab(i) needs this wait first.
   */
  private void startHome(String school, String user, String password) throws IOException {
    LoginActivityTest.storeSchool(app, server, school);
    LoginActivityTest.storeLogin(app, user, password);
    home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
    waitFor("tab pages", () -> tab(0) != null && tab(0).getView() != null);
  }

  private WebFragment tab(int i) {
    // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>". The lookup
    // returns null for a page that has not been created, which the single-page school test relies
    // on.
    return (WebFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + i);
  }

  private String url(int tab) {
    return lastUrl(tab(tab).getView());
  }

  private static void idle(Duration d) {
    shadowOf(Looper.getMainLooper()).idleFor(d);
  }

  /** Title, page index and the toolbar icons shown. */
  private String shown() {
    // Result for the school home page on tab 0: "首页 0 scan setting". A toolbar icon's word is
    // present only while that icon is VISIBLE.
    return ((TextView) home.findViewById(R.id.tv_title)).getText() + " " + ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem()
        + (home.findViewById(R.id.iv_scan).getVisibility() == View.VISIBLE ? " scan" : "")
        + (home.findViewById(R.id.iv_setting).getVisibility() == View.VISIBLE ? " setting" : "");
  }

  /** The texts the tab bar draws: tab titles and badges. */
  private String drawnTabs() {
    View bar = home.findViewById(R.id.ntb_front);
    // The bar must already be laid out, because Bitmap.createBitmap throws for a zero width or
    // height.
    Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
    bar.draw(canvas);
    ShadowCanvas drawn = shadowOf(canvas);
    StringBuilder s = new StringBuilder();
    // The shadow canvas keeps every drawText call in order, so titles and any badge number come
    // out left to right, joined by single spaces.
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) s.append(drawn.getDrawnTextEvent(i).text).append(' ');
    return s.toString().trim();
  }

  private int launcherBadge() {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Reads the most recent broadcast only; -1 means that broadcast had no badge_count extra.
    return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
  }

  private void touch(int tab, int action, long at) {
    View bar = home.findViewById(R.id.ntb_front);
    // The bar is split into four equal slots and x is the middle of the chosen one. With a width
    // of 400 and tab 2, x = 2.5 * 400 / 4 = 250.
    float x = (tab + 0.5f) * bar.getWidth() / 4;
    bar.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, bar.getHeight() / 2f, 0));
  }

  private void tap(int tab) {
    // Letting a second pass first keeps consecutive tap() calls from counting as a double tap or
    // being dropped by a fast-click guard.
    idle(Duration.ofSeconds(1));
    long t = SystemClock.uptimeMillis();
    touch(tab, MotionEvent.ACTION_DOWN, t);
    touch(tab, MotionEvent.ACTION_UP, t + 50);
  }

  @Test
  public void showsSchoolTabsAndSwitchesTitleScanAndSettings() throws Exception {
    startHome(XC, "20240001", "Xc@123456");
    // Tab titles are drawn with no badge text, because no badge has been set yet.
    assertEquals("首页 服务 消息 我的", drawnTabs());
    assertEquals("首页 0 scan setting", shown());
    assertEquals(RxSPTool.getContent(app, "homeUrl"), url(0));
    assertEquals(server.baseUrl() + "/portal/message.html", url(2));
    // From here the title follows the tab, and the scan icon shows only on tab 0 and the settings
    // icon only on tabs 0 and 3.
    tap(2);
    assertEquals("消息 2", shown());
    tap(3);
    assertEquals("我的 3 setting", shown());
    tap(0);
    assertEquals("首页 0 scan", shown());
    home.findViewById(R.id.iv_setting).performClick();
    assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  private String scan(String value) {
    home.findViewById(R.id.iv_scan).performClick();
    // The first started intent is the scanner; its result is fed back as if the scanner returned
    // this HmsScan value.
    shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(value)));
    Intent web = nextStarted();
    // A null return means the scan opened nothing. Otherwise the class name loses its package, so
    // ".mvp.ui.activity.CommonWebActivity" becomes "CommonWebActivity", followed by the web_url
    // extra.
    return web == null ? null : web.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + web.getStringExtra("web_url");
  }

  @Test
  public void scannedLinksOpenAsWebPagesWithUserAddedForMeetingSignIn() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    startHome(XC, "20240001", "Xc@123456");
    // A meeting sign-in link gets uid=<user name> appended, and a portal link passes through
    // unchanged. A Wi-Fi code opens no page.
    assertEquals("CommonWebActivity https://meet.example/signInMeeting?id=7&uid=20240001", scan("https://meet.example/signInMeeting?id=7"));
    assertEquals("CommonWebActivity " + server.baseUrl() + "/portal/service.html", scan(server.baseUrl() + "/portal/service.html"));
    assertNull(scan("WIFI:S:campus;;"));
  }

  @Test
  public void badgesMessageTabJumpsToServiceOrMessageTypeAndReloadsOnRefresh() throws Exception {
    // Registers a receiver for the badge-count action so the package manager can resolve one when
    // the app updates the launcher badge.
    ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
    shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
    shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    startHome(XC, "20240001", "Xc@123456");
    tab(2).setBadge(3);
    // The badge is drawn after a short delay, so the looper is advanced before the bar is read.
    // "消息 3" plus launcher count 3 shows the badge, while count 0 removes the drawn number and
    // sends 0.
    idle(Duration.ofMillis(200));
    assertEquals("首页 服务 消息 3 我的 3", drawnTabs() + " " + launcherBadge());
    tab(2).setBadge(0);
    idle(Duration.ofMillis(200));
    assertEquals("首页 服务 消息 我的 0", drawnTabs() + " " + launcherBadge());
    // jumpToService(0) lands on page 1. jumpToService(2) lands on the message tab and sets its
    // message type through JavaScript. A RefreshEvent posted on the bus then reloads the message
    // page itself.
    tab(0).jumpToService(0);
    assertEquals("服务 1", shown());
    tab(3).jumpToService(2);
    idle(Duration.ofMillis(100));
    assertEquals("消息 2", shown());
    assertEquals("javascript:setMessageType('2')", url(2));
    EventBus.getDefault().post(new RefreshEvent());
    idle(Duration.ofMillis(100));
    assertEquals(server.baseUrl() + "/portal/message.html", url(2));
  }

  @Test
  public void doubleTapOnMessageTabScrollsItsPageAndBackTwiceLeaves() throws Exception {
    startHome(XC, "20240001", "Xc@123456");
    tap(2);
    long t = SystemClock.uptimeMillis();
    // Tab 2 is already selected; a second tap 120 ms after the first counts as a double tap and
    // tells the page to scroll through JavaScript.
    touch(2, MotionEvent.ACTION_DOWN, t);
    touch(2, MotionEvent.ACTION_UP, t + 50);
    touch(2, MotionEvent.ACTION_DOWN, t + 120);
    touch(2, MotionEvent.ACTION_UP, t + 170);
    idle(Duration.ofMillis(100));
    assertEquals("javascript:notifyScroll()", url(2));
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    // The first back press only shows a toast; a second press right after it finishes Home.
    home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertEquals("再次点击退出APP", ShadowToast.getTextOfLatestToast());
    assertFalse(home.isFinishing());
    home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertTrue(home.isFinishing());
  }

  @Test
  public void webNavigationSchoolShowsOnePageWithoutTabBar() throws Exception {
    startHome(LoginActivityTest.LS, "t2001", "Ls@2001");
    // A web-navigation school hides the tab bar, and only page 0 exists, titled with the portal
    // name.
    assertEquals(View.GONE, home.findViewById(R.id.ntb_front).getVisibility());
    assertEquals("麓山示例职业学院门户 0 scan setting", shown());
    assertEquals(RxSPTool.getContent(app, "homeUrl"), url(0));
    assertNull(tab(1));
    long t = SystemClock.uptimeMillis();
    // Sends down, up and down to the activity itself at 0, 50 and 120 ms. No assertion follows, so
    // this part only requires that the events are handled without an exception.
    for (long[] e : new long[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 50}, {MotionEvent.ACTION_DOWN, 120}}) {
      home.onTouchEvent(MotionEvent.obtain(t + e[1], t + e[1], (int) e[0], 100, 100, 0));
    }
  }

  /** Restarts the server with access tokens that live two seconds. */
  private void shortTokenLife() throws IOException {
    server.stop();
    System.setProperty("stubserver.tokenLifeSeconds", "2");
    try {
      // The server restarts on the port in the app's server_url, so addresses the app already
      // holds still reach it.
      server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    } finally {
      // The property is cleared in finally, so only this server start sees the two-second
      // lifetime, even if start throws.
      System.clearProperty("stubserver.tokenLifeSeconds");
    }
  }

  private void tokenTimerRunsOut(boolean afterExpiry) throws InterruptedException {
    // The real 2.1 s sleep outlasts the server's two-second token life, which runs on wall time.
    // The looper clock is then advanced by 7020 s (117 minutes), so delayed main-thread tasks due
    // within that span run.
    if (afterExpiry) Thread.sleep(2100);
    idle(Duration.ofSeconds(7020));
  }

  @Test
  public void expiredTokenIsReplacedByLoggingInAgainAndHomePageReloaded() throws Exception {
    shortTokenLife();
    startHome(XC, "20240001", "Xc@123456");
    String old = RxSPTool.getContent(app, "accessToken");
    tokenTimerRunsOut(true);
    waitFor("new token", () -> !RxSPTool.getContent(app, "accessToken").equals(old));
    String homeUrl = RxSPTool.getContent(app, "homeUrl");
    // The trailing "&" pins the new token as a whole parameter directly followed by the next one.
    assertTrue(homeUrl.contains("access_token=" + RxSPTool.getContent(app, "accessToken") + "&"));
    waitFor("home page reloaded", () -> homeUrl.equals(url(0)));
    assertTrue(RxSPTool.getBoolean(app, "hasLogin"));
    // No activity is started: the user stays signed in on Home.
    assertNull(nextStarted());
  }

  @Test
  public void validTokenIsRefreshedAndKept() throws Exception {
    startHome(XC, "20240001", "Xc@123456");
    String old = RxSPTool.getContent(app, "accessToken");
    tokenTimerRunsOut(false);
    // The token value does not change on a refresh, so success is detected from the log line
    // written under the tag "----".
    waitFor("refresh", () -> ShadowLog.getLogsForTag("----").stream().anyMatch(l -> l.msg.contains("刷新Token成功")));
    idle(Duration.ofSeconds(1));
    assertEquals(old, RxSPTool.getContent(app, "accessToken"));
    assertTrue(RxSPTool.getBoolean(app, "hasLogin"));
    assertNull(nextStarted());
  }

  @Test
  public void failedLoginAfterExpiryLogsOutToLogin() throws Exception {
    shortTokenLife();
    startHome(XC, "20240001", "Xc@123456");
    // A stored password the server refuses makes the login after expiry fail.
    RxSPTool.putContent(app, "passWord", "Xc@000000");
    tokenTimerRunsOut(true);
    Intent[] next = {null};
    waitFor("Login", () -> (next[0] = nextStarted()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertTrue(home.isFinishing());
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
  }
}
