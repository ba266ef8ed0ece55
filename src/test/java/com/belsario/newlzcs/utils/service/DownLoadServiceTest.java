/*
 * Runs the two download services against the stub server and checks what each leaves behind: the
 * saved file, the notification, and any UpdateEvent. Around each test, the instance subscribes to
 * the default EventBus and collects the file of every UpdateEvent into updates. run starts a
 * service with its intent and blocks until the service stops itself, so every check after it sees
 * the finished job. The file download must save the exact bytes under the given name without an
 * update, and a failed or empty app download must leave no file and no update.
 */
package com.belsario.newlzcs.utils.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.mvp.model.entity.UpdateEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DownLoadServiceTest extends AppTestBase {
  /**
   * Starts empty in each test, since JUnit makes a new instance for every test method.
   */
  private final List<File> updates = new ArrayList<>();

  @Subscriber
  private void onUpdate(UpdateEvent event) {
    updates.add(event.getFile());
  }

  @Before
  public void listen() {
    // Registering here and unregistering in unlisten keeps an old test's instance from collecting
    // a later test's events.
    EventBus.getDefault().register(this);
  }

  @After
  public void unlisten() {
    EventBus.getDefault().unregister(this);
  }

  /** The extras HomeActivity and VersionCheckActivity give the app download (its success path: VersionCheckActivityTest). */
  private static Intent appDownload(String url, String file) {
    Bundle bundle = new Bundle();
    bundle.putString("download_url", url);
    // The notification id that the app download posts under; the failure test reads notification
    // 10 for this reason.
    bundle.putInt("download_id", 10);
    bundle.putString("download_file", file);
    return new Intent().putExtras(bundle);
  }

  private void run(Class<? extends Service> type, Intent intent) {
    // startCommand(0, 1) delivers the intent with no flags and start id 1.
    Service service = Robolectric.buildService(type, intent.setClass(app, type)).create().startCommand(0, 1).get();
    // The download runs in the background, and stopping itself is the service's signal that the
    // job is over.
    waitFor("service stops", () -> shadowOf(service).isStoppedBySelf());
  }

  private File downloads(String name) {
    // The app's external Downloads directory, where both services are expected to write.
    return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
  }

  private String notice(int id) {
    // Formats the notification posted under this id as "title: text", for example "手册.pdf: 下载完成".
    Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT);
  }

  /** The extras CommonWebActivity and WebFragment give DownLoadFileService. */
  @Test
  public void fileDownloadSavesUnderItsNameWithoutUpdate() throws Exception {
    Intent intent = new Intent().putExtra("download_url", server.baseUrl() + "/files/handbook.pdf").putExtra("file_name", "手册.pdf");
    run(DownLoadFileService.class, intent);
    assertArrayEquals(getClass().getResourceAsStream("/data/files/handbook.pdf").readAllBytes(),
        Files.readAllBytes(downloads("手册.pdf").toPath()));
    // The file download posts under id 1, while the app download uses the id from its extras.
    assertEquals("手册.pdf: 下载完成", notice(1));
    assertTrue(updates.isEmpty());
  }

  @Test
  public void failedOrEmptyRequestLeavesNoFileAndNoUpdate() throws Exception {
    // A two-byte stale file under the target name; the test expects the failed download to delete
    // it, not keep it.
    File stale = downloads("V9.apk");
    stale.getParentFile().mkdirs();
    Files.write(stale.toPath(), new byte[] {1, 2});
    run(DownLoadAppService.class, appDownload(server.baseUrl() + "/files/app/C703556FE81C4118E0538713470A2121/V9.apk", "V9.apk"));
    assertFalse(stale.exists());
    assertEquals("V9.apk: 下载失败", notice(10));

    // An empty URL: the service must still stop by itself and announce no update.
    run(DownLoadAppService.class, appDownload("", "x.apk"));
    assertTrue(updates.isEmpty());
  }
}
