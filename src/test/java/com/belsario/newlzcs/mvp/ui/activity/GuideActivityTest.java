/*
 * Drives the first-run guide under Robolectric, then launches it a second time. The first launch
 * checks the three intro pages and the enter button, which stays hidden until the last page shows.
 * Clicking the button must open the splash screen with the fixed school id, both as an extra and
 * in preferences, and finish the guide. The second launch must go straight to the splash screen
 * without ever setting up the pager.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

public class GuideActivityTest extends AppTestBase {
  private static final String SCHOOL = "C703556FE81C4118E0538713470A2121";

  @Test
  public void introPagesThenSplashWithSchoolAndLaterLaunchSkipsGuide() {
    // The permission list is read from a throwaway instance, so the test grants exactly what the
    // activity declares without repeating the list here.
    shadowOf(app).grantPermissions(new GuideActivity().permissions);
    GuideActivity guide = start(GuideActivity.class, new Intent());
    View button = guide.findViewById(R.id.btn_goto_main);
    ViewPager pager = guide.findViewById(R.id.view_pager);
    assertTrue(texts(pager).startsWith("方便快捷\n师生沟通零距离\n"));
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(View.INVISIBLE, button.getVisibility());
    // Index 2 is the last of three pages, and false jumps there without animation. The button's
    // visibility is polled because it changes after the page change, not during this call.
    pager.setCurrentItem(2, false);
    waitFor("button on the last page", () -> button.getVisibility() == View.VISIBLE);
    button.performClick();
    Intent splash = nextStarted();
    assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    assertEquals(SCHOOL, splash.getStringExtra("chooseSchoolId"));
    assertEquals(SCHOOL, RxSPTool.getContent(app, "schoolId"));
    assertTrue(guide.isFinishing());

    // The school id is still stored from the first run, so this launch forwards at once; the pager
    // is never inflated.
    GuideActivity again = start(GuideActivity.class, new Intent());
    assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(again.isFinishing());
    assertNull(again.findViewById(R.id.view_pager));
  }
}
