/*
 * Exercises the file preview screen. It downloads the URL from its extras into a per-app documents
 * folder, shows the name, size and icon, and passes documents to the reader library's chooser or
 * shows pictures in a zoomable view. Each test waits for the progress bar's content description to
 * reach the finished text before it reads the file. The cases are reuse of a complete local copy
 * against replacement of a shorter one, a file name kept inside the folder, a failed download, a
 * missing URL or unmounted storage, and the mapping from extension to icon.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.newlzcs.AppTestBase;
import com.belsario.newlzcs.R;
import com.vondear.rxui.view.scaleimage.RxScaleImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TbsFileOpenActivityTest extends AppTestBase {

  @Before
  public void device() {
    // Storage is mounted by default here; one test switches it to removed later.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /** Starts the screen with the extras CommonWebActivity gives it. */
  private TbsFileOpenActivity open(String url, String name, long length) {
    return start(TbsFileOpenActivity.class, new Intent(app, TbsFileOpenActivity.class)
        .putExtra("fileUrl", url).putExtra("fileName", name).putExtra("fileLength", length).putExtra("cookie", "k=v"));
  }

  private TbsFileOpenActivity openServed(String name, long length) {
    return open(server.baseUrl() + "/files/" + name, name, length);
  }

  private static void waitDone(TbsFileOpenActivity a) {
    View bar = a.findViewById(R.id.progress_download);
    // The progress bar's content description carries its state: 完成 when done and 0% after a
    // failure. It is the only completion signal the tests use.
    waitFor("download finished", () -> "完成".contentEquals(bar.getContentDescription()));
  }

  private File local(String name) {
    // Matches the activity's save path: the documents folder path with the package name appended
    // straight after it.
    return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + app.getPackageName(), name);
  }

  private byte[] served(String name) throws Exception {
    // Reads the bytes the server serves from test resources, for a byte-for-byte comparison.
    return getClass().getResourceAsStream("/data/files/" + name).readAllBytes();
  }

  @Test
  public void downloadsDocumentShowsItAndOpensItWithTheReader() throws Exception {
    TbsFileOpenActivity a = openServed("handbook.pdf", served("handbook.pdf").length);
    waitDone(a);
    assertArrayEquals(served("handbook.pdf"), Files.readAllBytes(local("handbook.pdf").toPath()));
    // 677.00B is the formatted length of the served handbook, which is 677 bytes.
    assertEquals("文件预览\nhandbook.pdf\n677.00B\n用其他应用打开\n", texts(a.getWindow().getDecorView()));
    assertEquals(R.drawable.icon_pdf, shadowOf(((ImageView) a.findViewById(R.id.iv_file_pic)).getDrawable()).getCreatedFromResId());
    a.findViewById(R.id.tv_open_file).performClick();
    Dialog chooser = ShadowDialog.getLatestDialog();
    assertTrue(chooser.isShowing());
    // Only the dialog class's package is checked, showing the chooser comes from the reader
    // library.
    assertTrue(chooser.getClass().getName().startsWith("com.tencent.smtt."));
  }

  @Test
  public void pictureIsShownInTheZoomableView() {
    // A length of 0 shows an unknown size until the download ends.
    TbsFileOpenActivity a = openServed("logo.png", 0);
    assertEquals("未知", ((TextView) a.findViewById(R.id.tv_filesize)).getText().toString());
    waitDone(a);
    ViewGroup out = a.findViewById(R.id.rl_out);
    // The last child of rl_out wraps the picture view.
    View shown = ((ViewGroup) out.getChildAt(out.getChildCount() - 1)).getChildAt(0);
    assertTrue(shown instanceof RxScaleImageView);
    int views = out.getChildCount();
    // A configuration change must not add a second picture view, so the child count is compared.
    a.onConfigurationChanged(a.getResources().getConfiguration()); // turned: the same picture stays, once
    assertEquals(views, out.getChildCount());
    assertEquals(View.GONE, a.findViewById(R.id.original_container).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.tv_open_file).getVisibility());
  }

  @Test
  public void completeLocalFileIsReusedAndAnIncompleteOneReplaced() throws Exception {
    int length = served("handbook.pdf").length;
    File file = local("handbook.pdf");
    file.getParentFile().mkdirs();
    // A local file of exactly the expected length is kept even though its bytes differ from the
    // server's, so length alone decides reuse.
    byte[] kept = new byte[length];
    Files.write(file.toPath(), kept);
    waitDone(openServed("handbook.pdf", length));
    assertArrayEquals(kept, Files.readAllBytes(file.toPath()));

    // A 3-byte file is shorter than expected, so it is downloaded again.
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    waitDone(openServed("handbook.pdf", length));
    assertArrayEquals(served("handbook.pdf"), Files.readAllBytes(file.toPath()));
  }

  @Test
  public void savedNameComesFromTheUrlWhenMissingAndStaysInTheFolder() {
    // A name with parent-directory parts still ends up as handbook.pdf inside the folder.
    waitDone(open(server.baseUrl() + "/files/handbook.pdf", "../../handbook.pdf", 677));
    assertTrue(local("handbook.pdf").exists());
    // With no name extra, the last URL segment names the file.
    waitDone(open(server.baseUrl() + "/files/logo.png", null, 0));
    assertTrue(local("logo.png").exists());
  }

  @Test
  public void failedDownloadShowsErrorAndKeepsTheReaderClosed() {
    // missing.pdf is not served, so the download fails.
    TbsFileOpenActivity a = openServed("missing.pdf", 1000);
    waitFor("error", () -> ShadowToast.getLatestToast() != null);
    assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
    assertEquals("0%", a.findViewById(R.id.progress_download).getContentDescription());
    assertFalse(local("missing.pdf").exists());
    a.findViewById(R.id.tv_open_file).performClick();
    assertEquals("文件未下载完成!", ShadowToast.getTextOfLatestToast());
    // The reader chooser stays closed while the file is incomplete.
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void nothingIsFetchedWithoutAnAddressOrStorage() {
    TbsFileOpenActivity a = open(null, null, 0);
    assertEquals("未获取到文件下载地址", ShadowToast.getTextOfLatestToast());
    // With no file, a configuration change leaves the original container visible.
    a.onConfigurationChanged(a.getResources().getConfiguration()); // turned with no file: nothing to reopen
    assertEquals(View.VISIBLE, a.findViewById(R.id.original_container).getVisibility());
    // Removed storage stops the download before anything is written.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    openServed("handbook.pdf", 677);
    assertEquals("需要SD卡", ShadowToast.getTextOfLatestToast());
    assertFalse(local("handbook.pdf").exists());
  }

  @Test
  public void fileIconFollowsTheNameExtension() {
    assertEquals(R.mipmap.icon_file, TbsFileOpenActivity.getFileIconResId(app, null));
    // Matching ignores case, and DOCX maps to a different icon than doc.
    assertEquals(R.drawable.icon_word, TbsFileOpenActivity.getFileIconResId(app, "Plan.DOCX"));
    assertEquals(R.drawable.icon_doc, TbsFileOpenActivity.getFileIconResId(app, "plan.doc"));
    // Only the last extension counts.
    assertEquals(R.drawable.icon_apk, TbsFileOpenActivity.getFileIconResId(app, "notes.pdf.apk"));
    assertEquals(R.drawable.icon_video, TbsFileOpenActivity.getFileIconResId(app, "clip.avi"));
    // A name that is only jpg, with no dot, still gets the picture icon.
    assertEquals(R.drawable.icon_pic, TbsFileOpenActivity.getFileIconResId(app, "jpg"));
    // png has no mapping, so it falls back to the generic file icon.
    assertEquals(R.mipmap.icon_file, TbsFileOpenActivity.getFileIconResId(app, "photo.png"));
  }
}
