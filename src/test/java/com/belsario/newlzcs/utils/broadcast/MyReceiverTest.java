/*
 * Opens CommonWebActivity on the stub server's service page, pins a shortcut to it, and expects
 * the toast confirming that it was added to the home screen.
 */
package com.belsario.newlzcs.utils.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.mvp.ui.activity.CommonWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyReceiverTest extends AppTestBase {

  @Test
  public void pinnedShortcutIsConfirmedToTheUser() {
    String url = server.baseUrl() + "/pages/service.html";
    CommonWebActivity web = start(CommonWebActivity.class,
        new Intent(app, CommonWebActivity.class).putExtra("web_url", url).putExtra("web_tile", "服务"));
    web.addPinShortcut(web, "服务", url);
    // The confirmation arrives asynchronously, so the test waits for any toast before it checks
    // the toast's text.
    waitFor("confirmation", () -> ShadowToast.getLatestToast() != null);
    assertEquals("已添加到桌面", ShadowToast.getTextOfLatestToast());
  }
}
