/*
 * Exercises CommonWebActivity, which hosts an X5WebView as the first child of R.id.web_container,
 * against the StubServer with a school and a login set up by LoginActivityTest's helpers. The
 * tests read loaded URLs and counters through the shadow of the Android WebView underneath the X5
 * view. They call its web view client, chrome client and download listener directly. They also
 * call the activity's bridge methods (changeTitle, GoBack, gotoLogin, startIdScan, startLocation,
 * openAppOrSmallProgram) as page script would. Started activities and services are read from the
 * application shadow, and dialogs from ShadowDialog.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static com.belsario.newlzcs.mvp.ui.activity.LoginActivityTest.XC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.utils.service.DownLoadFileService;
import com.belsario.newlzcs.utils.widget.WebViewRefresh;
import com.belsario.newlzcs.utils.widget.X5WebView;
import com.huawei.hms.hmsscankit.ScanActivity;
import com.huawei.hms.ml.scan.HmsScan;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxSPTool;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 12: a web page (CommonWebActivity): title, back and close, the more-menu (shortcut, share, collect), downloads,
 *  message pages marked read, pages opened from a notification; and the page's JS bridge (job 13). */
public class CommonWebActivityTest extends AppTestBase {
  /**
   * Set by open; each call replaces both fields with the new activity and its web view.
   */
  private CommonWebActivity a;
  private X5WebView w;

  @Before
  public void loggedIn() throws Exception {
    // Covers location, phone state, camera and storage, so bridge calls such as scanning and
    // locating run without prompts.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The tests later read RxSPTool keys such as otherPageUrl, loginUrl, homeUrl, accessToken and
    // mobileBt after this setup.
    LoginActivityTest.storeSchool(app, server, XC);
    LoginActivityTest.storeLogin(app, "20240001", "Xc@123456");
    // Points RetrofitUrlManager's "school_common" domain at the stored otherPageUrl, so requests
    // tagged with that domain go to it.
    RetrofitUrlManager.getInstance().putDomain("school_common", RxSPTool.getContent(app, "otherPageUrl"));
  }

  /** The Android WebView (its shadow) an X5 web view falls back to. */
  static ShadowWebView web(WebView x5) {
    // The cast throws ClassCastException unless getView returns an android.webkit.WebView, so
    // these tests depend on the system web view fallback.
    return shadowOf((android.webkit.WebView) x5.getView());
  }

  /** Shows the page's client a request for url, on another thread as the web view does; returns its answer. */
  static Object request(WebView x5, String url) throws InterruptedException {
    // The proxy implements getUrl and returns null for every other method. A method returning a
    // primitive, such as isForMainFrame, would therefore throw NullPointerException on unboxing.
    WebResourceRequest r = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    // The one-element array lets the lambda hand back its answer. join() makes that write visible
    // here and returns only after the client's work is done.
    Object[] answer = {null};
    Thread t = new Thread(() -> answer[0] = x5.getWebViewClient().shouldInterceptRequest(x5, r));
    t.start();
    t.join();
    return answer[0];
  }

  /** A GET that does not follow redirects, with a portal ticket cookie unless null. */
  static HttpURLConnection get(String url, String ticket) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Redirects are not followed, so callers can read a 302 status and its Location header.
    c.setInstanceFollowRedirects(false);
    if (ticket != null) c.setRequestProperty("Cookie", "iPlanetDirectoryPro=" + ticket);
    return c;
  }

  /** The portal ticket a sign-in through url sets. */
  static String ticket(String url) throws IOException {
    // Keeps the value between "iPlanetDirectoryPro=" and the first ';', so
    // "iPlanetDirectoryPro=abc; Path=/" gives "abc". A header in another form comes back
    // unchanged, and a missing header throws NullPointerException.
    return get(url, null).getHeaderField("Set-Cookie").replaceAll("^iPlanetDirectoryPro=([^;]*).*", "$1");
  }

  private String url(String path) {
    return server.baseUrl() + path;
  }

  private Intent page(String path, String title) {
    // The tests read back both extras, the url under "web_url" and the title under "web_tile".
    return new Intent(app, CommonWebActivity.class).putExtra("web_url", url(path)).putExtra("web_tile", title);
  }

  private void open(Intent intent) {
    a = start(CommonWebActivity.class, intent);
    // Takes the container's first child as the web view and throws ClassCastException if it is
    // another view.
    w = (X5WebView) ((ViewGroup) a.findViewById(R.id.web_container)).getChildAt(0);
  }

  private String title() {
    return ((TextView) a.findViewById(R.id.tv_common_title)).getText().toString();
  }

  private String loaded() {
    return web(w).getLastLoadedUrl();
  }

  private static List<View> find(Dialog dialog, String text) {
    ArrayList<View> found = new ArrayList<>();
    // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case, so a
    // longer label can match too.
    dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return found;
  }

  private static void tap(Dialog dialog, String text) {
    // Clicks the first match, then idles the looper so handlers posted by the click run before the
    // next assertion.
    find(dialog, text).get(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void tapMenu(String item) {
    a.findViewById(R.id.iv_right_container).performClick();
    // The right toolbar button opens the more-menu as a dialog, so the latest dialog is that menu.
    tap(ShadowDialog.getLatestDialog(), item);
  }

  private void back() {
    // A full key press, down then up, as a device delivers it.
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void pageShowsTitleGoesBackClosesAndCollects() {
    // The "web_tab" value is appended to the page url as "?tab=2", as the next line shows.
    open(page("/portal/service.html", "服务大厅").putExtra("web_tab", "2").putExtra("web_collection", "1")
        .putExtra("web_collection_id", "c1"));
    String url = url("/portal/service.html?tab=2");
    assertEquals("服务大厅", title());
    assertEquals(url, loaded());
    // The shadow loads nothing, so the page-finished callback is invoked by hand before the menu
    // is used.
    w.getWebViewClient().onPageFinished(w, loaded());
    tapMenu("收藏");
    Intent collect = nextStarted();
    // Title, url with its tab and collection id are joined with spaces so one assertion checks all
    // three.
    assertEquals("服务大厅 " + url + " c1", collect.getStringExtra("collectionTitle") + " "
        + collect.getStringExtra("collectionUrl") + " " + collect.getStringExtra("collectionId"));
    DialogWebActivity dialog = start(DialogWebActivity.class, collect);
    dialog.findViewById(R.id.tv_collection_confirm).performClick();
    // The result DialogWebActivity set is handed to the web activity by hand, which then toasts
    // the success.
    shadowOf(a).receiveResult(collect, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    // While the web view can go back, Back navigates it and keeps the activity. Once it cannot,
    // Back finishes the activity with RESULT_OK.
    web(w).setCanGoBack(true);
    back();
    assertEquals(1, web(w).getGoBackInvocations());
    assertFalse(a.isFinishing());
    web(w).setCanGoBack(false);
    back();
    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
  }

  @Test
  public void moreMenuPinsShortcutSharesAndNeedsLogin() {
    String url = url("/portal/service.html");
    open(page("/portal/service.html", "服务").putExtra("web_icon", url("/files/icon-timetable.png")).putExtra("web_share", "1"));
    // Sharing works before onPageFinished. The started intent is a chooser whose EXTRA_INTENT
    // holds the send intent with subject and url.
    tapMenu("分享"); // before the page has finished
    Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("服务 " + url, share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    w.getWebViewClient().onPageFinished(w, loaded());
    tapMenu("添加到桌面");
    // A dialog reporting the attempt appears. The pin itself lands later, so waitFor runs the
    // looper until it shows up.
    assertFalse(find(ShadowDialog.getLatestDialog(), "已尝试添加到桌面").isEmpty());
    ShortcutManager shortcuts = (ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE);
    waitFor("pinned", () -> !shortcuts.getPinnedShortcuts().isEmpty());
    ShortcutInfo s = shortcuts.getPinnedShortcuts().get(0);
    assertEquals("服务 " + url, s.getShortLabel() + " " + s.getIntent().getStringExtra("web_url"));
    // The icon from "web_icon" is fetched and pinned as a bitmap, with the page title as the label
    // and the url in the shortcut intent.
    assertEquals(Icon.TYPE_BITMAP, s.getIcon().getType());
    // When logged out, the menu button opens no dialog. This is checked by identity against the
    // latest dialog from before the tap.
    RxSPTool.putBoolean(app, "hasLogin", false);
    open(page("/portal/service.html", "服务").putExtra("web_share", "1"));
    Dialog before = ShadowDialog.getLatestDialog();
    a.findViewById(R.id.iv_right_container).performClick();
    assertTrue(before == ShadowDialog.getLatestDialog());
  }

  /** File names from both forms of Content-Disposition; no disposition or no length downloads nothing. */
  @Test
  public void downloadsOpenInFilePreview() throws Exception {
    // No title extra is passed, so the title comes from the chrome client's onReceivedTitle.
    open(new Intent(app, CommonWebActivity.class).putExtra("web_url", url("/portal/me.html")));
    web(w).getWebChromeClient().onReceivedTitle((android.webkit.WebView) w.getView(), "个人中心");
    assertEquals("个人中心", title());
    String file = url("/files/handbook.pdf");
    HttpURLConnection c = (HttpURLConnection) new URL(file).openConnection();
    // The disposition, content type and length come from a real request for the server's file.
    web(w).getDownloadListener().onDownloadStart(file, "UA", c.getHeaderField("Content-Disposition"), c.getContentType(), c.getContentLengthLong());
    Intent preview = nextStarted();
    assertEquals(TbsFileOpenActivity.class.getName(), preview.getComponent().getClassName());
    assertEquals(file + " handbook.pdf " + c.getContentLengthLong(), preview.getStringExtra("fileUrl") + " "
        + preview.getStringExtra("fileName") + " " + preview.getLongExtra("fileLength", 0));
    // A quoted, percent-encoded UTF-8 name in the fileName parameter is decoded.
    web(w).getDownloadListener().onDownloadStart(file, "UA", "attachment;fileName=\"%e7%ac%ac%e4%b8%80%e5%91%a8.docx\"", "", 10);
    assertEquals("第一周.docx", nextStarted().getStringExtra("fileName"));
    // The filename* form is decoded as well: "100%25.txt" becomes "100%.txt".
    web(w).getDownloadListener().onDownloadStart(file, "UA", "attachment; filename*=UTF-8''100%25.txt", "", 10);
    assertEquals("100%.txt", nextStarted().getStringExtra("fileName"));
    // An empty disposition, and next a length of -1, start nothing, so no intent is queued after
    // these two calls.
    web(w).getDownloadListener().onDownloadStart(file, "UA", "", "", 10);
    web(w).getDownloadListener().onDownloadStart(file, "UA", "attachment; filename=a.txt", "", -1);
    assertNull(nextStarted());
  }

  @Test
  public void messagePagesAreMarkedReadAndNotificationPagesReturnHome() {
    // The "web_msg_id" value is reported to the server as read.
    open(page("/portal/message.html", "消息").putExtra("web_msg_id", "m1001"));
    waitFor("message read", () -> server.isRead("m1001"));
    // m1001 is no xzgy notice: that registration is refused with no data object, and shown as failed.
    waitFor("refused registration", () -> ShadowLog.getLogsForTag("----").stream().anyMatch(l -> l.msg.contains("pushMsgIdFailed")));
    // A notification payload arrives as the intent data. Its n_title becomes the title,
    // n_extras.url is loaded and n_extras.id is marked read.
    String data = "{\"n_title\":\"宿舍水电缴费提醒\",\"n_extras\":{\"id\":\"x2001\",\"url\":\"" + url("/portal/message.html") + "\"}}";
    open(new Intent(app, CommonWebActivity.class).setData(Uri.parse(data)));
    assertEquals("宿舍水电缴费提醒", title());
    assertEquals(url("/portal/message.html"), loaded());
    waitFor("notice read", () -> server.isRead("x2001"));
    // Closing a page opened from a notification starts HomeActivity with FLAG_ACTIVITY_CLEAR_TASK.
    a.findViewById(R.id.iv_close_web).performClick();
    Intent home = nextStarted();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
  }

  /** tel: and other schemes go to apps (Alipay offers its install when missing), WeChat pay gets its Referer, the school's
   *  links load, links to other sites open in the browser. */
  @Test
  public void linksOpenAppsOrLoadInThePage() {
    open(page("/portal/service.html", "服务"));
    WebViewClient client = w.getWebViewClient();
    // tel: links are consumed (true) and sent to an activity as its data. The next custom scheme
    // goes the same way.
    assertTrue(client.shouldOverrideUrlLoading(w, "tel:0731-8888"));
    assertEquals("tel:0731-8888", nextStarted().getDataString());
    client.shouldOverrideUrlLoading(w, "weixin://dl/business/?t=1");
    assertEquals("weixin://dl/business/?t=1", nextStarted().getDataString());
    // This payment host is loaded inside the page, with a Referer header added.
    String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
    client.shouldOverrideUrlLoading(w, pay);
    assertEquals(pay, loaded());
    assertEquals("https://pay.xiaofubao.com", web(w).getLastAdditionalHttpHeaders().get("Referer"));
    // A link on the school's server loads in the page. The other host's link goes out to an
    // activity, and the page url stays the same.
    client.shouldOverrideUrlLoading(w, url("/portal/me.html"));
    assertEquals(url("/portal/me.html"), loaded());
    assertTrue(client.shouldOverrideUrlLoading(w, "http://news.example.org/a.html"));
    assertEquals("http://news.example.org/a.html", nextStarted().getDataString());
    assertEquals(url("/portal/me.html"), loaded());
    // checkActivities(true) makes startActivity throw when nothing resolves, which sends the next
    // link down the missing-app path. It is switched off before tapping install so the download
    // link can start.
    shadowOf(app).checkActivities(true);
    client.shouldOverrideUrlLoading(w, "alipays://platformapi/startapp?appId=1");
    shadowOf(app).checkActivities(false);
    tap(ShadowDialog.getLatestDialog(), "立即安装");
    assertEquals("https://d.alipay.com", nextStarted().getDataString());
  }

  /** An expired token: the caught portal login signs in again and loads the caught page with the new token; a refused
   *  password ends the session. */
  @Test
  public void caughtPortalLoginSignsInAgainOrEndsTheSession() throws Exception {
    open(page("/portal/service.html", "服务"));
    // caught is loginUrl + "/login?service=" + the page url.
    String caught = RxSPTool.getContent(app, "loginUrl") + "/login?service=" + url("/portal/service.html");
    RxSPTool.putContent(app, "accessToken", "expired");
    // A null answer means the client returns no response of its own. It signs in again and then
    // loads caught with "&access_token=…&mobileBT=…" appended.
    assertNull(request(w, caught));
    waitFor("caught page with a new token", () -> loaded().startsWith(caught + "&"));
    assertEquals(caught + "&access_token=" + RxSPTool.getContent(app, "accessToken") + "&mobileBT=" + RxSPTool.getContent(app, "mobileBt"), loaded());
    // The server redirects that signed-in url back to the page.
    assertEquals(url("/portal/service.html"), get(loaded(), null).getHeaderField("Location"));
    ((WebViewRefresh) a.findViewById(R.id.refresh_common_web)).autoRefresh();
    // autoRefresh on the refresh layout reloads the web view exactly once.
    waitFor("reload", () -> web(w).getReloadInvocations() == 1);
    // An expired token with a wrong stored password makes the new sign-in fail, which clears
    // hasLogin and starts LoginActivity.
    RxSPTool.putContent(app, "accessToken", "expired");
    RxSPTool.putContent(app, "passWord", "Xc@000000");
    request(w, caught);
    Intent login = nextStarted();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
  }

  /** The page renames itself (an empty title is ignored) and closes itself. */
  @Test
  public void bridgeSetsTitleAndCloses() {
    open(page("/portal/service.html", "服务"));
    // The empty title that follows is ignored. Changes are posted to the main looper, hence the
    // idle.
    a.changeTitle("报修");
    a.changeTitle("");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("报修", title());
    a.GoBack();
    assertTrue(a.isFinishing());
  }

  /** Log out from a page without a ticket cookie: the ticket kept in SP is deleted, flags cleared, and Login opened. */
  @Test
  public void bridgeLogsOutWithTheKeptTicket() throws Exception {
    open(page("/portal/service.html", "服务"));
    // A ticket from a sign-in through homeUrl is stored under "iPlanetValue", standing for a page
    // that has no ticket cookie.
    String ticket = ticket(RxSPTool.getContent(app, "homeUrl"));
    RxSPTool.putContent(app, "iPlanetValue", ticket);
    RxSPTool.putBoolean(app, "hasProtocol", true);
    a.gotoLogin();
    Intent[] next = {null};
    // nextStarted consumes the intent, so the array keeps the first one found while the loop
    // waits.
    waitFor("Login", () -> (next[0] = nextStarted()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertFalse(RxSPTool.getBoolean(app, "hasLogin") || RxSPTool.getBoolean(app, "hasProtocol"));
    // After logout the portal answers this ticket with 302 instead of the page.
    assertEquals(302, get(url("/portal/index.html"), ticket).getResponseCode());
  }

  /** The scanned code goes to the page, quotes escaped; the user name too. */
  @Test
  public void bridgeScansForThePageAndSendsUserName() {
    open(page("/portal/service.html", "服务"));
    a.startIdScan();
    Intent scan = nextStarted();
    assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
    // The scanned value contains a single quote.
    shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("ID'7")));
    // The Java literal "ID\\'7" is ID\'7, so the quote is escaped inside the single-quoted script
    // argument.
    waitFor("uploadScanId", () -> "javascript:uploadScanId('ID\\'7')".equals(loaded()));
    a.uploadUserName();
    // The user name sent is the stored login account.
    waitFor("demoInit", () -> "javascript:demoInit('20240001')".equals(loaded()));
  }

  @Test
  public void bridgeSendsLocationToThePage() {
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(28.19);
    fix.setLongitude(112.97);
    fix.setTime(System.currentTimeMillis());
    // The fix is set before opening so startLocation finds it at once.
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    open(page("/portal/service.html", "服务"));
    a.startLocation();
    waitFor("location", () -> loaded().startsWith("javascript:getCurrentLocation("));
    // The regex keeps the JSON between "getCurrentLocation('" and "')". Its coordinate is
    // longitude then latitude: "112.97,28.19".
    JSONObject o = JSON.parseObject(loaded().replaceAll("^javascript:getCurrentLocation\\('(.*)'\\)$", "$1"));
    assertEquals("112.97,28.19", o.getString("coordinate"));
  }

  /** An installed app is launched (form 5 with its data); a missing one is offered for download through DownLoadFileService. */
  @Test
  public void bridgeOpensAppOrOffersItsDownload() {
    ResolveInfo card = new ResolveInfo();
    card.activityInfo = new ActivityInfo();
    card.activityInfo.packageName = "com.example.card";
    card.activityInfo.name = "com.example.card.Main";
    // Registering a launcher activity for the package makes the app appear installed.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.card"), card);
    open(page("/portal/service.html", "服务"));
    String apk = url("/files/card.apk");
    // Form "5" launches the installed app's launcher activity with the given data uri.
    a.openAppOrSmallProgram("5", apk, "com.example.card", "card.apk", "card://pay?order=1");
    Intent launched = nextStarted();
    assertEquals("com.example.card.Main card://pay?order=1", launched.getComponent().getClassName() + " " + launched.getDataString());
    // Form "4" for a package with no launcher entry shows a dialog. Its positive button starts
    // DownLoadFileService with the apk url and file name.
    a.openAppOrSmallProgram("4", apk, "com.example.missing", "card.apk", null);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent download = shadowOf(app).getNextStartedService();
    assertEquals(DownLoadFileService.class.getName(), download.getComponent().getClassName());
    assertEquals(apk + " card.apk", download.getStringExtra("download_url") + " " + download.getStringExtra("file_name"));
  }
}
