/*
 * Opens the QR code screen with a name extra and an optional colour extra, then takes the bitmap
 * from its image view and decodes it with ZXing. The payload is JSON of type 1 whose content field
 * is itself JSON text, so payload parses twice. One test checks the account from preferences, the
 * name, a timestamp inside the test's time window, and that tapping refresh in the end gives a new
 * time. The other checks the colour and the 60 s self-renewal by advancing the main looper.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vondear.rxtool.RxSPTool;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Job 15: the QR code screen as WebFragment's showQrCode opens it, with the account Login stored. */
public class ShowQrcodeActivityTest extends AppTestBase {

  private ShowQrcodeActivity open(String color) {
    RxSPTool.putContent(app, "userName", "20240001");
    Intent intent = new Intent(app, ShowQrcodeActivity.class).putExtra("user_name", "李明").putExtra("qr_color", color);
    return start(ShowQrcodeActivity.class, intent);
  }

  private static Bitmap code(ShowQrcodeActivity activity) {
    return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
  }

  private static int[] pixels(Bitmap b) {
    // getPixels writes one ARGB int per pixel, row after row, the layout RGBLuminanceSource reads.
    int[] p = new int[b.getWidth() * b.getHeight()];
    b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return p;
  }

  /** The code's payload: type 1 and, as JSON text, the account, name and time. */
  private static JsonObject payload(Bitmap b) throws Exception {
    // HybridBinarizer thresholds the luminance, so a coloured code decodes as well as a black one.
    String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels(b))))).getText();
    JsonObject data = JsonParser.parseString(text).getAsJsonObject();
    assertEquals(1, data.get("type").getAsInt());
    return JsonParser.parseString(data.get("content").getAsString()).getAsJsonObject();
  }

  @Test
  public void showsCodeOfAccountNameAndTimeAndRefreshesOnTap() throws Exception {
    // Rounded down to a whole second because the payload time has only second precision; a code
    // made 0.4 s into the same second would otherwise look earlier than before.
    long before = System.currentTimeMillis() / 1000 * 1000;
    ShowQrcodeActivity activity = open(null);
    assertEquals("李明", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
    Bitmap first = code(activity);
    // The width is half the screen width plus 56 px; for example, a 480 px screen gives 296.
    assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2 + 56, first.getWidth());
    JsonObject content = payload(first);
    assertEquals("20240001", content.get("account").getAsString());
    assertEquals("李明", content.get("userName").getAsString());
    long time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").parse(content.get("time").getAsString()).getTime();
    assertTrue(time >= before && time <= System.currentTimeMillis());
    String firstTime = content.get("time").getAsString();
    // The click repeats inside the wait because a tap within the same second gives the same time
    // string.
    waitFor("a new time after a tap", () -> {
      activity.findViewById(R.id.tv_refresh).performClick();
      try {
        return !payload(code(activity)).get("time").getAsString().equals(firstTime);
      } catch (Exception e) {
        // The lambda can't throw checked exceptions, so a decode failure is rethrown as an
        // AssertionError.
        throw new AssertionError(e);
      }
    });
  }

  /** A colour from the page draws the code in it; the code renews by itself after 60 s. */
  @Test
  public void colouredCodeRenewsAfterAMinute() throws Exception {
    ShowQrcodeActivity activity = open("#1565C0");
    Bitmap first = code(activity);
    assertEquals("20240001", payload(first).get("account").getAsString());
    int[] p = pixels(first);
    assertTrue(Arrays.stream(p).anyMatch(c -> c == Color.parseColor("#1565C0")));
    // Finding no pure black pixel shows that the colour replaced black and was not drawn alongside
    // it.
    assertFalse(Arrays.stream(p).anyMatch(c -> c == Color.BLACK));
    // At 59 s the bitmap object is still the first one; two more seconds pass the 60 s mark and a
    // new bitmap takes its place.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
    assertSame(first, code(activity));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNotSame(first, code(activity));
  }
}
