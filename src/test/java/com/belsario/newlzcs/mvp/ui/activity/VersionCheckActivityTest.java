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
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.widget.UpdateDialog;
import com.vondear.rxtool.q;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: version check, update dialog, notification prompt, download through DownLoadAppService, install. */
public class VersionCheckActivityTest extends AppTestBase {
  static final String XC = "C703556FE81C4118E0538713470A2121";
  private ActivityController<VersionCheckActivity> controller;

  @Before
  public void setUp() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    q.g(app, "schoolName", "星城示范学院");
  }

  @After
  public void tearDown() {
    if (controller != null) controller.pause().stop().destroy();
  }

  private VersionCheckActivity check(String schoolId) {
    q.g(app, "schoolId", schoolId);
    controller = Robolectric.buildActivity(VersionCheckActivity.class).setup();
    controller.get().findViewById(R.id.rl_check_new_version).performClick();
    return controller.get();
  }

  private Dialog updateDialog() {
    waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    return ShadowDialog.getLatestDialog();
  }

  /** Updates and returns the install intent the app starts once DownLoadAppService has the APK. */
  private Intent updateAndDownload(Dialog dialog) {
    dialog.findViewById(R.id.btn_update).performClick();
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(DownLoadAppService.class.getName(), service.getComponent().getClassName());
    assertEquals(server.baseUrl() + "/files/app/" + XC + "/V1.2.0.apk", service.getStringExtra("download_url"));
    Robolectric.buildService(DownLoadAppService.class, service).create().startCommand(0, 1);
    waitFor("install step", () -> shadowOf(app).peekNextStartedActivity() != null);
    return nextStarted();
  }

  private String apkNotes(Intent install) throws Exception {
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("com.belsario.newlzcs.fileProvider", install.getData().getAuthority());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    try (InputStream in = app.getContentResolver().openInputStream(install.getData());
        ZipInputStream zip = new ZipInputStream(in)) {
      assertEquals("assets/version.json", zip.getNextEntry().getName());
      return new String(zip.readAllBytes(), "UTF-8");
    }
  }

  @Test
  public void checkOffersNewerVersionDownloadsAndInstallsIt() throws Exception {
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    VersionCheckActivity activity = check(XC);
    assertTrue(texts(activity.getWindow().getDecorView()).contains("星城示范学院\n1.0.0\n"));
    Dialog dialog = updateDialog();
    assertEquals("V1.2.0升级提示", ((TextView) dialog.findViewById(R.id.tv_tittle)).getText().toString());
    assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().endsWith("文件预览与下载改进；修复若干问题。"));
    Intent install = updateAndDownload(dialog);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertTrue(apkNotes(install).contains("\"currentVersion\":\"V1.2.0\""));
    assertEquals("下载完成!", ShadowToast.getTextOfLatestToast());
    assertTrue(!dialog.isShowing());
  }

  /** Install permission missing: the app opens the unknown-sources setting and installs once it is allowed. */
  @Test
  public void installWaitsForUnknownSourcesPermission() throws Exception {
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    VersionCheckActivity activity = check(XC);
    Intent settings = updateAndDownload(updateDialog());
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    assertEquals("package:com.belsario.newlzcs", settings.getDataString());
    shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
    assertTrue(apkNotes(nextStarted()).contains("\"currentVersion\":\"V1.2.0\""));
  }

  /** Notifications off: a prompt first; its button opens the app's notification settings, the dialog follows on return. */
  @Test
  public void notificationsOffPromptsBeforeTheUpdateDialog() {
    shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    VersionCheckActivity activity = check(XC);
    waitFor("prompt", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("通知栏权限"));
    Dialog prompt = ShadowDialog.getLatestDialog();
    ((com.vondear.rxui.view.b.d_2) prompt).e().performClick();
    Intent settings = nextStarted();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    assertEquals("com.belsario.newlzcs", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
    shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
    assertEquals("V1.2.0升级提示", ((TextView) updateDialog().findViewById(R.id.tv_tittle)).getText().toString());
  }

  /** compareVersion decides by number (1.10.0 is newer than V1.2.0): "already newest"; a school without versions gets the empty-data message. */
  @Test
  public void noDialogWhenNewestOrNoVersion() {
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
    check(XC);
    waitFor("newest toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    controller.pause().stop().destroy();
    ShadowToast.reset();
    check("9E8D7C6B5A4F3E2D1C0B9A8F7E6D5C4B");
    waitFor("empty toast", () -> "数据获取为空".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(shadowOf(app).getNextStartedService());
    assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
  }
}
