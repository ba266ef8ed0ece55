/*
 * Downloads a file named by intent extras, on its own background thread for each start request.
 * Progress is shown in a notification, and on success an UpdateEvent carrying the file is posted
 * on the main thread. Subclasses change which extra holds the file name, and what follows a
 * download, through fileNameKey and onDownloaded. A shared counter of running downloads decides
 * when the service stops itself, so it stays alive until the last download ends.
 */
package com.belsario.newlzcs.utils.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belsario.newlzcs.mvp.model.entity.UpdateEvent;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** 后台下载安装包, 通知栏显示进度, 完成后发送 UpdateEvent */
public class DownLoadAppService extends Service {
    /**
     * Every download posts to this one channel, which is created on Android O and later before the
     * first notification.
     */
    private static final String CHANNEL_ID = "download";
    /**
     * One HTTP client is shared by every download thread.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Counts downloads that have started and not yet finished. It is incremented in onStartCommand
     * and decremented on the main thread after each download ends.
     */
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Used to run the completion step on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    /** 保存文件名所在的 extra */
    protected String fileNameKey() {
        return "download_file";
    }

    /** 下载完成后在主线程调用 */
    protected void onDownloaded(File file) {
        EventBus.getDefault().post(new UpdateEvent(file));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("download_url");
        // Only the last path part is used later, so "a/b/app.apk" saves as "app.apk" inside the
        // download directory.
        String name = intent == null ? null : intent.getStringExtra(fileNameKey());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            // A start without a URL or name stops the service only when nothing is running;
            // otherwise the current downloads keep it alive.
            if (running.get() == 0) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Falls back to a Download folder in internal storage when external files are
            // unavailable.
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        File file = new File(dir, new File(name).getName());
        // The notification id defaults to startId, so parallel downloads get separate
        // notifications; two starts with the same "download_id" share one notification.
        int id = intent.getIntExtra("download_id", startId);
        running.incrementAndGet();
        new Thread(() -> download(url, file, id)).start();
        return START_NOT_STICKY;
    }

    private void download(String url, File file, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so repeating this for
            // each download is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(file.getName())
                .setContentText("正在下载")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, true);
        manager.notify(id, builder.build());
        boolean ok = false;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or a missing body becomes an IOException and is handled by the
                // catch below.
                throw new IOException("HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            // contentLength is -1 when the size is unknown; percent then stays -1 and the bar is
            // never filled in.
            long total = body.contentLength();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 8192 bytes gives 50. The notification updates only when the
                    // value changes, so there are at most 101 updates.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != shown && percent >= 0) {
                        shown = percent;
                        manager.notify(id, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
                    }
                }
            }
            ok = true;
        } catch (Exception e) {
            // Any failure, including one in the middle of writing, deletes the partial file.
            file.delete();
        }
        // The final notification is no longer ongoing, so the user can dismiss it.
        builder.setOngoing(false).setProgress(0, 0, false)
                .setSmallIcon(ok ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentText(ok ? "下载完成" : "下载失败");
        manager.notify(id, builder.build());
        final boolean success = ok;
        // The callback and the counter decrement both run on the main thread; the service stops
        // only when this was the last running download.
        mainHandler.post(() -> {
            if (success) {
                onDownloaded(file);
            }
            if (running.decrementAndGet() == 0) {
                stopSelf();
            }
        });
    }
}
