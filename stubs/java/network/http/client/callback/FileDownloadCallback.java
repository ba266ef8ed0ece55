// Stand-in for the network.http.client wrapper over OkGo (not served by the registries): saves a successful response's body
// as destDir/fileName, reporting the progress on the main thread.
package network.http.client.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileDownloadCallback extends Callback<File> {
    private final String destDir, fileName;

    public FileDownloadCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        File dir = new File(destDir), file = new File(dir, fileName);
        dir.mkdirs();
        Handler main = new Handler(Looper.getMainLooper());
        long total = response.body().contentLength(), done = 0;
        float shown = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                float f = total > 0 ? Math.min(1f, (float) done / total) : 0;
                if (f - shown >= 0.01f) {
                    shown = f;
                    Progress p = new Progress(f);
                    main.post(() -> downloadProgress(p));
                }
            }
        }
        if (shown < 1f) main.post(() -> downloadProgress(new Progress(1f)));
        return file;
    }
}
