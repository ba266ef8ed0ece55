package com.belsario.newlzcs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the stand-in server at the app's server_url setting for each test, and helps drive the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  private static final java.util.List<ActivityController<?>> STARTED = new java.util.ArrayList<>();
  protected StubServer server;
  protected Application app;

  @Before
  public void startServer() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // A device has an ANDROID_ID (the app's device id on API 29+); Robolectric leaves it unset.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    // FileProvider keeps its roots in a static cache; each test has a new files directory.
    java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((java.util.Map<?, ?>) cache.get(null)).clear();
    server = StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
  }

  @After
  public void stopServer() {
    // Activities outlive a test in static state (EventBus subscribers, Home's delayed version check): destroy them.
    for (ActivityController<?> c : STARTED) {
      try {
        c.pause().stop().destroy();
      } catch (RuntimeException ignored) {
      }
    }
    STARTED.clear();
    server.stop();
  }

  /** Runs the main looper (and its clock) until the condition holds, or fails after 15 s. */
  protected static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  protected static <T extends Activity> T start(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent);
    STARTED.add(controller);
    return controller.setup().get();
  }

  /** The next activity the given one started, or null. */
  protected Intent nextStarted() {
    return shadowOf(app).getNextStartedActivity();
  }

  /** The texts of the TextViews shown on screen under a view, in layout order. */
  protected static String texts(View view) {
    StringBuilder out = new StringBuilder();
    if (view.getVisibility() != View.VISIBLE) return "";
    if (view instanceof TextView && ((TextView) view).getText().length() > 0
        && view.getGlobalVisibleRect(new android.graphics.Rect())) {
      out.append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
    }
    return out.toString();
  }

  /** Draws the activity's window into a PNG file. */
  protected static void screenshot(Activity activity, File file) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
