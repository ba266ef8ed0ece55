/*
 * Exercises ChooseCityActivity against the StubServer that AppTestBase starts for each test.
 * Location comes from the shadowed LocationManager together with the AMap client's Geocoder, which
 * sets the header city. City pages load as the test pulls up on the SmartRefreshLayout, and search
 * filters the loaded rows. Picking a row or the header starts ChooseSchoolActivity with the city
 * in "choosedCityId". Stopping the server checks that a failed load ends the refresh state and
 * shows the empty view. Denying permissions and answering the RxPermissions fragment checks the
 * refusal path. Activities come from AppTestBase.start, so they are destroyed after each test.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxSPTool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ChooseCityActivityTest extends AppTestBase {
  /**
   * Granting location and phone-state permissions up front lets the activity start locating
   * without a permission prompt. The refusal test denies them again itself.
   */
  @Before
  public void permissions() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
  }

  /**
   * The "chooseFromWhere" extra may be null. The last test shows that null and "setting" behave
   * differently once a school has been chosen.
   */
  private ChooseCityActivity open(String from) {
    return start(ChooseCityActivity.class, new Intent(app, ChooseCityActivity.class).putExtra("chooseFromWhere", from));
  }

  @SuppressWarnings("unchecked")
  private static List<String> rows(ChooseCityActivity a) {
    // Reads the adapter's data list rather than the row views, so the count includes rows that
    // have not been laid out on screen.
    return ((BaseQuickAdapter<String, ?>) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter()).getData();
  }

  /**
   * Returns the RxPermissions fragment added to the framework FragmentManager, or null until a
   * permission request has added it.
   */
  private static RxPermissions.Asker asker(ChooseCityActivity a) {
    for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
      if (f instanceof RxPermissions.Asker) return (RxPermissions.Asker) f;
    }
    return null;
  }

  private String picked() {
    // Consumes the next started activity. It throws NullPointerException rather than failing
    // cleanly if nothing was started.
    Intent i = nextStarted();
    assertEquals(ChooseSchoolActivity.class.getName(), i.getComponent().getClassName());
    return i.getStringExtra("choosedCityId");
  }

  /** Scrolls the list to its end and pulls it up as a finger would. */
  private static void pullUp(ChooseCityActivity a) {
    RecyclerView rv = a.findViewById(R.id.rv);
    View layout = a.findViewById(R.id.choose_school_refresh);
    // Scrolling to the last row first means the upward drag below reaches the refresh layout as a
    // load-more pull instead of scrolling the list.
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    // Lets the scroll settle on the main looper before the gesture begins.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    long t = SystemClock.uptimeMillis();
    // x is the layout's horizontal centre and y is 10 px above its bottom edge.
    float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
    // Each pair is an action and an upward offset: down at y, move to y-50, move to y-300, then
    // lift at y-300, a 300 px pull in all.
    int[][] moves = {{ACTION_DOWN, 0}, {ACTION_MOVE, 50}, {ACTION_MOVE, 300}, {ACTION_UP, 300}};
    // Every event reuses the same down and event time t and a meta state of 0.
    for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, y - m[1], 0));
  }

  @Test
  public void locatesPagesSearchesAndPicksACity() throws Exception {
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // With the network provider enabled, the location client can take the last known fix set
    // below.
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    ChooseCityActivity a = open(null);
    // The client's private geocoder field is read by reflection so its shadow can answer any
    // coordinates with this one address, whose locality becomes the header text.
    Field f = AMapLocationClient.class.getDeclaredField("geocoder");
    f.setAccessible(true);
    Address address = new Address(Locale.CHINA);
    address.setLocality("长沙市");
    shadowOf((Geocoder) f.get(a.locationClient)).setFromLocation(List.of(address));
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(28.2);
    fix.setLongitude(112.9);
    fix.setTime(System.currentTimeMillis());
    // The fix is set after the activity is opened; the waitFor loop runs the looper until the
    // client picks it up.
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    TextView header = a.findViewById(R.id.tv_city_name);
    waitFor("located city and first page", () -> header.getText().toString().equals("长沙市") && rows(a).size() == 10);
    // With the server down, the next page request fails, and the wait below checks that the load
    // ends rather than hanging.
    server.stop();
    pullUp(a);
    SmartRefreshLayout refresh = a.findViewById(R.id.choose_school_refresh);
    waitFor("failed page ends the load", () -> refresh.getState() == RefreshState.None);
    // The restarted server is bound to the port from server_url, which the app's requests target.
    // Assigning it to the field lets AppTestBase.stopServer stop this instance.
    server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    pullUp(a);
    // The second page adds 4 rows to the first 10, so there are 14 and the last sits at index 13.
    waitFor("second page", () -> rows(a).size() == 14);
    assertEquals("郑州市", rows(a).get(13));

    EditText search = a.findViewById(R.id.et_search);
    View clear = a.findViewById(R.id.iv_delete_search);
    RecyclerView rv = a.findViewById(R.id.rv);
    search.setText("无此城");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // The first line is the located city in the list header. A search with no hit leaves only the
    // empty text below it.
    waitFor("no hit", () -> texts(rv).equals("长沙市\n暂无数据\n"));
    search.setText("州");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // Only the loaded cities that contain the searched character appear, in their loaded order.
    waitFor("search results", () -> texts(rv).equals("长沙市\n广州市\n杭州市\n苏州市\n郑州市\n"));
    assertEquals(View.VISIBLE, clear.getVisibility());
    // Child 0 is the header, so child 2 is the second search result.
    rv.getChildAt(2).performClick();
    assertEquals("杭州市", picked());

    // Clearing the search restores all 14 loaded rows, so filtering did not drop the pages loaded
    // earlier.
    clear.performClick();
    assertEquals("", search.getText().toString());
    assertEquals(View.GONE, clear.getVisibility());
    assertEquals(14, rows(a).size());
    // Tapping the header picks the located city.
    header.performClick();
    assertEquals("长沙市", picked());
  }

  @Test
  public void failedLoadShowsEmptyViewAndEndsRefresh() {
    // The server is stopped before the activity opens, so the very first load fails.
    server.stop();
    ChooseCityActivity a = open("setting");
    SmartRefreshLayout refresh = a.findViewById(R.id.choose_school_refresh);
    waitFor("empty view", () -> texts(a.findViewById(R.id.rv)).contains("暂无数据"));
    assertEquals(RefreshState.None, refresh.getState());
    assertTrue(rows(a).isEmpty());

    // After the denial, autoRefresh makes the activity ask for the permissions again, which adds
    // the RxPermissions fragment.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    refresh.autoRefresh();
    waitFor("permission request", () -> asker(a) != null);
    // The request is answered directly; -1 is PackageManager.PERMISSION_DENIED for both
    // permissions.
    asker(a).onRequestPermissionsResult(42,
        new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, new int[] {-1, -1});
    waitFor("refused location ends the refresh", () -> refresh.getState() == RefreshState.None);
    assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void chosenSchoolGoesStraightToSplashUnlessOpenedFromAScreen() {
    // Once a school is stored as chosen, opening from "setting" stays on this screen, while a null
    // origin forwards to SplashActivity and finishes.
    RxSPTool.putBoolean(app, "hasChoosedSchool", true);
    open("setting");
    assertNull(nextStarted());
    ChooseCityActivity a = open(null);
    assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }
}
