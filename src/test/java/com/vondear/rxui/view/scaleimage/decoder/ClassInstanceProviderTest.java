/*
 * Checks that ClassInstanceProvider builds its product from the class it was given, with a new
 * object on every create call.
 */
package com.vondear.rxui.view.scaleimage.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;

public class ClassInstanceProviderTest {
  /**
   * Being static, it has a no-argument constructor that needs no outer instance; load is never
   * called.
   */
  static class Loader implements BitmapLoader {
    @Override
    public Bitmap load(Context context, Uri uri) {
      return null;
    }
  }

  @Test
  public void makesANewInstanceOnEachCall() throws Exception {
    InstanceProvider<BitmapLoader> provider = new ClassInstanceProvider<>(Loader.class);
    BitmapLoader first = provider.create();
    assertEquals(Loader.class, first.getClass());
    assertNotSame(first, provider.create());
  }
}
