package com.belsario.newlzcs;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the launcher activity against the stand-in server, its texts and a PNG of its first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
  @Test
  public void start() throws Exception {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    waitFor("first screen", () -> activity.getWindow().getDecorView().getWidth() > 0);
    File png = new File("target/start.png");
    screenshot(activity, png);
    System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + texts(activity.getWindow().getDecorView()));
    System.out.println("screenshot: " + png.getPath());
  }
}
