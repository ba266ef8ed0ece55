/*
 * Covers the update flow. The version screen's check button asks the test server for the school's
 * newest version, compares it with the installed version name, and shows an UpdateDialog or a
 * toast. Accepting starts DownLoadAppService, which the tests run by hand with Robolectric. Once
 * the APK is saved, the app starts the installer intent, or the unknown-sources setting when
 * install permission is missing, and carries on when that result comes back. A notifications-off
 * prompt may come before the dialog, and HomeActivity runs the same check by itself shortly after
 * it starts, with forced updates hiding the cancel control.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.widget.UpdateDialog;
import com.google.gson.JsonParser;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: version check, update dialog, notification prompt, download through DownLoadAppService, install. */
public class VersionCheckActivityTest extends AppTestBase {
  static final String XC = "C703556FE81C4118E0538713470A2121";

  @Before
  public void setUp() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    // The school name on the version screen is read from preferences.
    RxSPTool.putContent(app, "schoolName", "星城示范学院");
  }

  private VersionCheckActivity check(String schoolId) {
    // schoolId decides which versions the server returns.
    RxSPTool.putContent(app, "schoolId", schoolId);
    VersionCheckActivity activity = start(VersionCheckActivity.class, new Intent(app, VersionCheckActivity.class));
    // Clicking this row starts the version check.
    activity.findViewById(R.id.rl_check_new_version).performClick();
    return activity;
  }

  private Dialog updateDialog() {
    waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    return ShadowDialog.getLatestDialog();
  }

  /** Updates and returns the install intent the app starts once DownLoadAppService has the APK. */
  private Intent updateAndDownload(View button, String school, String version) {
    button.performClick();
    // Robolectric records a started service without running it, so the test builds and starts the
    // service itself with the captured intent.
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(DownLoadAppService.class.getName(), service.getComponent().getClassName());
    // The download URL is built from school id and version, for example
    // /files/app/XC-id/V1.2.0.apk.
    assertEquals(server.baseUrl() + "/files/app/" + school + "/" + version + ".apk", service.getStringExtra("download_url"));
    // startCommand(0, 1) passes no flags and start id 1.
    Robolectric.buildService(DownLoadAppService.class, service).create().startCommand(0, 1);
    waitFor("install step", () -> shadowOf(app).peekNextStartedActivity() != null);
    return nextStarted();
  }

  private String apkNotes(Intent install, String version) throws Exception {
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("com.belsario.newlzcs.fileProvider", install.getData().getAuthority());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // The saved file name is the version plus .apk with another .apk appended, so V1.2.0 is stored
    // as V1.2.0.apk.apk under Download in the external files dir, reached through the FileProvider
    // path external_files.
    assertEquals("/external_files/Download/" + version + ".apk.apk", install.getData().getPath());
    try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(app.getExternalFilesDir(null), "Download/" + version + ".apk.apk")))) {
      // The served APK is a zip whose first entry is assets/version.json; its text is returned for
      // the caller to match.
      assertEquals("assets/version.json", zip.getNextEntry().getName());
      return new String(zip.readAllBytes(), "UTF-8");
    }
  }

  @Test
  public void checkOffersNewerVersionDownloadsAndInstallsIt() throws Exception {
    // With install permission granted, the ACTION_VIEW installer intent follows the download
    // directly.
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    VersionCheckActivity activity = check(XC);
    // The screen shows the school name and the installed version 1.0.0.
    assertTrue(texts(activity.getWindow().getDecorView()).contains("星城示范学院\n1.0.0\n"));
    Dialog dialog = updateDialog();
    assertEquals("V1.2.0升级提示", ((TextView) dialog.findViewById(R.id.tv_tittle)).getText().toString());
    assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().endsWith("文件预览与下载改进；修复若干问题。"));
    Intent install = updateAndDownload(dialog.findViewById(R.id.btn_update), XC, "V1.2.0");
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertTrue(apkNotes(install, "V1.2.0").contains("\"currentVersion\":\"V1.2.0\""));
    assertEquals("下载完成!", ShadowToast.getTextOfLatestToast());
    // The dialog is dismissed once the download ends.
    assertTrue(!dialog.isShowing());
  }

  /** Install permission missing: the app opens the unknown-sources setting and installs once it is allowed. */
  @Test
  public void installWaitsForUnknownSourcesPermission() throws Exception {
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    VersionCheckActivity activity = check(XC);
    Intent settings = updateAndDownload(updateDialog().findViewById(R.id.btn_update), XC, "V1.2.0");
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    assertEquals("package:com.belsario.newlzcs", settings.getDataString());
    // An OK result from the settings screen is enough for the activity to start the installer,
    // which nextStarted then returns.
    shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
    assertTrue(apkNotes(nextStarted(), "V1.2.0").contains("\"currentVersion\":\"V1.2.0\""));
  }

  /** Notifications off: a prompt first; its button opens the app's notification settings, the dialog follows on return. */
  @Test
  public void notificationsOffPromptsBeforeTheUpdateDialog() {
    shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    VersionCheckActivity activity = check(XC);
    waitFor("prompt", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("通知栏权限"));
    Dialog prompt = ShadowDialog.getLatestDialog();
    ((RxDialogSureCancel) prompt).getSureView().performClick();
    Intent settings = nextStarted();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    assertEquals("com.belsario.newlzcs", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    // Notifications are switched on before the return, so even RESULT_CANCELED leads on to the
    // update dialog.
    shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
    shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
    assertEquals("V1.2.0升级提示", ((TextView) updateDialog().findViewById(R.id.tv_tittle)).getText().toString());
  }

  /** compareVersion decides by number (1.10.0 is newer than V1.2.0): "already newest"; a school without versions gets the empty-data message. */
  @Test
  public void noDialogWhenNewestOrNoVersion() {
    // Installed 1.10.0 against served V1.2.0: comparing by number gives 10 > 2 in the second part,
    // whereas comparing as text would call 1.10.0 older.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
    check(XC);
    waitFor("newest toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    ShadowToast.reset();
    // A school id with no versions on the server.
    check("9E8D7C6B5A4F3E2D1C0B9A8F7E6D5C4B");
    waitFor("empty toast", () -> "数据获取为空".equals(ShadowToast.getTextOfLatestToast()));
    // Neither case started a download.
    assertNull(shadowOf(app).getNextStartedService());
    assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
  }

  /** Home checks 5 s after start; a forced update offers no way to put it off, and a downloaded APK re-registers the device. */
  @Test
  public void homeChecksAfterStartAndForcesUpdate() throws Exception {
    String ls = "5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F";
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    // The school config comes from the server's appConfig endpoint, and only its data object is
    // cached.
    try (InputStream in = new URL(server.baseUrl() + "/api/appConfig/" + ls).openStream()) {
      RxSPTool.putJSONCache(app, "schoolCache", JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().get("data").toString());
    }
    RxSPTool.putContent(app, "schoolId", ls);
    RxSPTool.putContent(app, "loginUrl", server.baseUrl() + "/cas");
    RxSPTool.putContent(app, "homeUrl", server.baseUrl() + "/pages/visitor.html");
    // Set here so the test can see the download clear it.
    RxSPTool.putBoolean(app, "hasUploadDevice", true);
    // HomeActivity runs the check by itself after a delay, which the wait below covers.
    start(HomeActivity.class, new Intent(app, HomeActivity.class));
    waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("V2.0.0升级提示", ((TextView) dialog.findViewById(R.id.tv_dialog_home_title)).getText().toString());
    // A forced update hides the cancel control.
    assertEquals(View.GONE, dialog.findViewById(R.id.tv_mkt_cancel).getVisibility());
    Intent install = updateAndDownload(dialog.findViewById(R.id.tv_dialog_positive), ls, "V2.0.0");
    assertTrue(apkNotes(install, "V2.0.0").contains("\"forceUpdate\":true"));
    // Downloading the update cleared hasUploadDevice, so the device registers again later.
    assertTrue(!RxSPTool.getBoolean(app, "hasUploadDevice"));
  }
}
