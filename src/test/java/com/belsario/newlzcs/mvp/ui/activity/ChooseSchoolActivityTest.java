/*
 * Exercises ChooseSchoolActivity for the city passed in "choosedCityId", using the StubServer's
 * school list. Picking a school stores its id and the chosen flag through RxSPTool and starts
 * SplashActivity in a cleared task. The tests also check the messages shown for a city with no
 * schools and for a stopped server.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxtool.RxSPTool;

import org.junit.Before;
import org.junit.Test;

public class ChooseSchoolActivityTest extends AppTestBase {
  @Before
  public void storage() {
    // Storage permission is granted before each test so the activity never stops at a prompt.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  private ChooseSchoolActivity open(String city) {
    return start(ChooseSchoolActivity.class, new Intent(app, ChooseSchoolActivity.class).putExtra("choosedCityId", city));
  }

  @Test
  public void listsTheCitysSchoolsAndOpensSplashWithTheChosenOne() {
    ChooseSchoolActivity a = open("长沙市");
    RecyclerView rv = a.findViewById(R.id.rv_school);
    // The server lists two schools for this city, in this order.
    waitFor("schools", () -> texts(rv).equals("星城示范学院\n麓山示例职业学院\n"));
    assertTrue(texts(a.findViewById(R.id.school_toolbar)).contains("长沙市"));
    assertEquals(View.GONE, a.findViewById(R.id.pb_school).getVisibility());
    // Tapping the second row sends its school id both to SplashActivity and to the "schoolId" key.
    rv.getChildAt(1).performClick();
    Intent splash = nextStarted();
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    assertEquals("5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F", splash.getStringExtra("chooseSchoolId"));
    // Equality means exactly these two flags are set and no others.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
    assertEquals("5F0E2D7C9B1A4C3E8D6F0A1B2C3D4E5F", RxSPTool.getContent(app, "schoolId"));
    assertTrue(RxSPTool.getBoolean(app, "hasChoosedSchool") && a.isFinishing());
  }

  @Test
  public void cityWithoutSchoolsAndNetworkFailureShowTheirMessage() {
    ChooseSchoolActivity a = open("北京市");
    String empty = "该城市暂无学校\n";
    // The message is checked with endsWith on the whole content view because it appears below the
    // toolbar texts.
    waitFor(empty, () -> texts(a.findViewById(android.R.id.content)).endsWith(empty));
    // Only the second activity runs without a server. It shows the network error and hides the
    // progress bar.
    server.stop();
    ChooseSchoolActivity b = open("长沙市");
    String error = "网络连接异常,当前网络环境是否正常\n";
    waitFor(error, () -> texts(b.findViewById(android.R.id.content)).endsWith(error));
    assertEquals(View.GONE, b.findViewById(R.id.pb_school).getVisibility());
  }
}
