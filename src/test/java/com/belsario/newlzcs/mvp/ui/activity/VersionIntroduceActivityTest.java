/*
 * Tests the version history screen against the stub server, reaching it the way a user does:
 * through the function-introduction row on VersionCheckActivity. Each test stores a school id and
 * opens the screen with open. Loading is asynchronous, so each test polls the list's text with
 * waitFor rather than reading it once. The three cases are the school's versions listed newest
 * first, an error toast followed by a pull-to-refresh reload, and the empty view for a school
 * without versions.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 10: the version history list (VersionIntroduceActivity), from VersionCheck's "功能介绍". */
public class VersionIntroduceActivityTest extends AppTestBase {

  /**
   * Stores the school id in preferences before anything starts, then clicks the row and starts the
   * intent that click fired, so every test also proves that the row leads to
   * VersionIntroduceActivity.
   */
  private VersionIntroduceActivity open(String schoolId) {
    RxSPTool.putContent(app, "schoolId", schoolId);
    start(VersionCheckActivity.class, new Intent(app, VersionCheckActivity.class)).findViewById(R.id.rl_function_introduction).performClick();
    Intent intent = nextStarted();
    assertEquals(VersionIntroduceActivity.class.getName(), intent.getComponent().getClassName());
    return start(VersionIntroduceActivity.class, intent);
  }

  /**
   * The list's visible text as one string; the assertions below expect it to be empty before
   * anything has loaded.
   */
  private static String list(VersionIntroduceActivity activity) {
    return texts(activity.findViewById(R.id.rv_version_list));
  }

  @Test
  public void showsTheSchoolsAndroidVersionsNewestFirst() {
    VersionIntroduceActivity activity = open(VersionCheckActivityTest.XC);
    waitFor("list", () -> !list(activity).isEmpty());
    assertEquals("V1.2.0\n文件预览与下载改进；修复若干问题。\nV1.1.0\n新增扫码与桌面快捷方式。\nV1.0.0\n首次发布：门户、消息与服务。\n", list(activity));
  }

  /** Server down: the error is shown as a toast; a pull on the list loads it again once the server answers. */
  @Test
  public void errorThenPullToRefreshLoadsTheList() throws Exception {
    server.stop();
    VersionIntroduceActivity activity = open(VersionCheckActivityTest.XC);
    waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
    // The toast must mention the port taken from the server_url resource; for a URL on port 8080
    // it must contain ":8080".
    assertTrue(ShadowToast.getTextOfLatestToast().contains(":" + Uri.parse(app.getString(R.string.server_url)).getPort()));
    assertEquals("", list(activity));
    // Restarts the stub server on that same port, so the refresh started below can succeed.
    server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    View refresh = activity.findViewById(R.id.smart_refresh);
    long t = SystemClock.uptimeMillis();
    // Each step is {action, y}, all at x 100 and time t: down at y 50, moves to 150 and then 450,
    // and up at 450, a 400-pixel downward drag on the refresh layout.
    for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}}) {
      MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
      refresh.dispatchTouchEvent(e);
      e.recycle();
    }
    waitFor("list", () -> list(activity).startsWith("V1.2.0\n"));
  }

  /** A school without Android versions shows the empty view. */
  @Test
  public void schoolWithoutVersionsShowsEmptyView() {
    // A school id for which the stub server has no Android versions.
    VersionIntroduceActivity activity = open("9E8D7C6B5A4F3E2D1C0B9A8F7E6D5C4B");
    waitFor("empty view", () -> list(activity).equals("暂无版本记录\n"));
  }
}
