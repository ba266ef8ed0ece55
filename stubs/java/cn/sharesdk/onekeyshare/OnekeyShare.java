// Stand-in for ShareSDK's OnekeyShare (not served by the registries): shares a title, text, link and image through Android's
// share sheet (ACTION_SEND chooser). The image goes through the app's FileProvider ("<package>.fileProvider", cache path);
// without one, text alone is shared.
package cn.sharesdk.onekeyshare;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class OnekeyShare {
    private String title, titleUrl, text, url;
    private Bitmap image;

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setImageData(Bitmap image) { this.image = image; }

    public void setUrl(String url) { this.url = url; }

    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (link != null) body.append(body.length() > 0 ? "\n" : "").append(link);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body.toString());
        if (image != null) {
            try {
                File f = new File(context.getCacheDir(), "share.png");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", f);
                send.setType("image/png").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                send.setClipData(ClipData.newRawUri(null, uri));
            } catch (Exception e) {
                // no provider: text only
            }
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
