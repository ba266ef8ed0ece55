/*
 * Stores a school, opens the visitor screen and checks three things: the school's portal title,
 * the visitor page its web view loads from the stub server, and that the login link starts
 * LoginActivity and finishes the visitor screen.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static com.belsario.newlzcs.mvp.ui.activity.LoginActivityTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;

import org.junit.Test;

public class VisitorActivityTest extends AppTestBase {
  @Test
  public void showsSchoolVisitorPageWithWayOnToLogin() throws Exception {
    // Runs before start because the title and page asserted below belong to this stored school.
    LoginActivityTest.storeSchool(app, server, LoginActivityTest.XC);
    VisitorActivity v = start(VisitorActivity.class, new Intent(app, VisitorActivity.class));
    assertEquals("星城示范学院门户", ((TextView) v.findViewById(R.id.tv_visitor_title)).getText().toString());
    assertEquals(server.baseUrl() + "/pages/visitor.html", lastUrl(v.findViewById(R.id.visitor_web)));
    v.findViewById(R.id.tv_visitor_login).performClick();
    assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(v.isFinishing());
  }
}
