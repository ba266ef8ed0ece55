package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TbsFileOpenActivityTest extends AppTestBase {

  @Test
  public void explore() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Intent intent = new Intent(app, TbsFileOpenActivity.class)
        .putExtra("fileUrl", server.baseUrl() + "/files/handbook.pdf")
        .putExtra("fileName", "handbook.pdf").putExtra("fileLength", 677L).putExtra("cookie", "a=b");
    TbsFileOpenActivity a = start(TbsFileOpenActivity.class, intent);
    View bar = a.findViewById(R.id.progress_download);
    waitFor("download", () -> "完成".contentEquals(bar.getContentDescription()) || ShadowToast.getLatestToast() != null);
    System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    System.out.println(texts(a.getWindow().getDecorView()));
    a.findViewById(R.id.tv_open_file).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Intent next = nextStarted();
    System.out.println("FILES " + java.util.Arrays.toString(app.getExternalFilesDir(null).getParentFile().list()) + a.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
    System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
    System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
  }
}
