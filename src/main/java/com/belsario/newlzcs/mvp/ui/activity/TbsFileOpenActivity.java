/*
 * Shows a single remote file inside the app. initData reads the name, URL, expected size and
 * cookie from the launching Intent, fills the header views, and calls downloadFile once storage
 * permissions are granted. downloadFile reuses a local copy whose length equals the expected size;
 * otherwise it streams the file through an Rx Observable that emits progress on the io scheduler
 * and updates the progress bar on the main thread. When the file is ready, openFile tries to embed
 * it in a TbsReaderView, falls back to a zoomable image view for jpg, png or jpeg, and otherwise
 * leaves the info panel and its open button visible. That button hands the finished file to
 * QbSdk's file reader, and onConfigurationChanged reopens the last file with confChanging set, so
 * the reader view is rebuilt.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.RxProgressBar;
import com.vondear.rxui.view.scaleimage.ImageSource;
import com.vondear.rxui.view.scaleimage.RxScaleImageView;
import com.belsario.newlzcs.R;

import network.http.client.HttpRequestFactory;
import network.http.client.callback.FileDownloadCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import me.jessyan.autosize.internal.CancelAdapt;

import org.json.JSONException;
import org.json.JSONObject;

public class TbsFileOpenActivity extends BaseActivity implements TbsReaderView.ReaderCallback, View.OnClickListener, ValueCallback<String>, CancelAdapt {
    @BindView(R.id.password_line)
    View mPasswordLine;
    @BindView(R.id.tv_filename)
    TextView mTvFilename;
    @BindView(R.id.tv_filesize)
    TextView mTvFilesize;
    @BindView(R.id.progress_download)
    RxProgressBar mProgressDownload;
    @BindView(R.id.tv_open_file)
    TextView mTvOpenFile;
    @BindView(R.id.original_container)
    LinearLayout mOriginalContainer;
    @BindView(R.id.rl_out)
    RelativeLayout mRlOut;
    @BindView(R.id.iv_file_pic)
    ImageView mIvFilePic;
    @BindView(R.id.file_toolbar)
    Toolbar mFileToolbar;
    private String fileName, fileUrl;//文件名，文件下载地址
    long downloadedLength=0;//本地已有文件的长度
    private  String cookie;//下载文件时带的Cookie
    private File mBelsarioFile;//下载的文件
    /**
     * Scratch directory for the reader, set in initData under the app's external documents
     * directory; openFile creates it when absent and passes it as tempPath.
     */
    private String tempDirPath;
    private long fileLength;//文件大小
    private boolean confChanging;//配置改变
    private TbsReaderView mTbsReaderView;
    private RxScaleImageView scaleImageView;//支持放大缩小的View
    /**
     * Result of the last preOpen call. Together with confChanging it decides whether openFile must
     * replace the reader view before opening again.
     */
    private boolean inited;
    /**
     * Set true after a finished or reused download and back to false on error. onClick refuses the
     * external reader until it is true.
     */
    private boolean downloadFinished=false;

    //打开文件
    private void openFile(String paramString2, String originName) {
        // mkdir creates only the last directory level, so this succeeds only when the parent
        // exists. A failure is only logged, and opening goes on regardless.
        File localFile = new File(this.tempDirPath);
        if (!localFile.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            if (!localFile.mkdir()) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        // After a configuration change that follows a successful open, the old reader view is
        // detached and stopped, and a fresh one is created so preOpen and openFile run on a new
        // instance.
        if ((this.confChanging) && (this.inited == true)) {
            this.mRlOut.removeView(this.mTbsReaderView);
            this.mTbsReaderView.onStop();
            this.mTbsReaderView = new TbsReaderView(this, this);
        }
        // Remembered so that onConfigurationChanged can reopen the same file.
        this.filePath = paramString2;
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", paramString2);
        localBundle.putString("tempPath", this.tempDirPath);
        // The extension comes from the original name, not the stored path; for example
        // "Report.PDF" passes "PDF". A true result sends the file to the embedded reader at full
        // size and hides the info panel.
        this.inited = this.mTbsReaderView.preOpen(getFileExtension(originName), false);
        Log.d("print", "查看文档---" + this.inited);
        if (this.inited) {
            mOriginalContainer.setVisibility(View.GONE);
            this.mRlOut.addView(this.mTbsReaderView, new RelativeLayout.LayoutParams(-1, -1));

            this.mTbsReaderView.openFile(localBundle);
        } else if ((originName.toLowerCase().endsWith(".jpg")) || (originName.toLowerCase().endsWith(".png")) || (originName.toLowerCase().endsWith(".jpeg"))
                ) {//加载本地图片
            // 配置改变时已显示的图片自己适应新的尺寸, 不再解码和叠加一份
            if (this.confChanging && scaleImageView != null) {
                return;
            }

            // Reached for images the reader declines, matched by the original name ending in jpg,
            // png or jpeg in any case. The image goes into a zoomable view inside a scroll view
            // that fills mRlOut.
            mTbsReaderView.setVisibility(View.GONE);
            mOriginalContainer.setVisibility(View.GONE);
            mTvOpenFile.setVisibility(View.GONE);
            scaleImageView = new RxScaleImageView(this);
            try {

                Bitmap bitmap = null;
                File file = new File(paramString2);
                // If the file is missing, bitmap stays null. Any exception while building the view
                // is caught below, which brings back the info panel and open button so the file
                // can still be opened externally.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(paramString2);
                }
                NestedScrollView nestedScrollView=new NestedScrollView(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so the inset varies with screen density.
                params1.setMargins(15, 10, 15, 0);
                ImageSource imageSource = ImageSource.bitmap(bitmap);
                scaleImageView.setImage(imageSource);
                nestedScrollView.addView(scaleImageView,params1);
                mRlOut.addView(nestedScrollView, layoutParams);
            } catch (Exception e) {
            	e.printStackTrace();
                mOriginalContainer.setVisibility(View.VISIBLE);
                mTvOpenFile.setVisibility(View.VISIBLE);
            }
        } else {
            // Neither the reader nor the image path applies. The info panel stays visible with its
            // open button, so the user can hand the file to the external reader.
            mTbsReaderView.setVisibility(View.GONE);
            mOriginalContainer.setVisibility(View.VISIBLE);
            if (mTvOpenFile.getVisibility() == View.GONE) {
                mTvOpenFile.setVisibility(View.VISIBLE);
            }
        }
    }
    private String filePath;//文件存放路径

    /**
     * 格式化文件大小
     *
     * @param fileS 文件大小
     * @return format 格式化后的字符
     */
    private String formatFileSize(long fileS) {
        // Picks the unit by the thresholds 1024, 1024² and 1024³ and divides accordingly. For
        // example, 1536 bytes gives 1536 / 1024 = 1.5, formatted with "#.00" as "1.50KB", and 512
        // bytes prints "512.00B". initData never calls this with 0; it shows a placeholder
        // instead.
        String format;
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            format = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            format = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            format = df.format((double) fileS / 1048576) + "MB";
        } else {
            format = df.format((double) fileS / 1073741824) + "G";
        }
        return format;
    }

    //TbsReaderView的回调
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    //文件扩展名
    private String getFileExtension(String paramString) {

        // Returns the text after the last dot, without the dot, and no dot at all gives an empty
        // result. "a.tar.gz" gives "gz", and the case is kept as given.
        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return "";
        }

        Log.d("print", "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return "";
        }
        Log.d("print", "paramString.substring(i + 1)------>" + paramString.substring(i + 1));
        return paramString.substring(i + 1);

    }

    /**
     * Maps the lowercased text after the last dot to an icon by comparing it with extension
     * strings stored as string resources. A name with no dot is compared whole, because
     * lastIndexOf returns -1 and substring starts at 0. Null, empty or unmatched names keep the
     * generic file icon.
     */
    public static int getFileIconResId(Context context, String fileName) {
        int nIconIdx = R.mipmap.icon_file;
        if (fileName == null || "".equals(fileName)) {
            return nIconIdx;
        }
        String fileTail = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        Resources resources = context.getResources();
        if (fileTail.equals(resources.getString(R.string.doc_pic_tail))) {
            nIconIdx = R.drawable.icon_pic;
        } else if (fileTail.equals(resources.getString(R.string.doc_video_tail_1)) || fileTail.equals(resources.getString(R.string.doc_video_tail_2)) ) {
            //影音
            nIconIdx = R.drawable.icon_video;
        } else if (fileTail.equals(resources.getString(R.string.doc_word_tail_1))) {
            //文档
            nIconIdx = R.drawable.icon_word;
        } else if (fileTail.equals(resources.getString(R.string.doc_word_tail_2))) {

            nIconIdx = R.drawable.icon_doc;
        } else if (fileTail.equals(resources.getString(R.string.doc_word_tail_3))) {

            nIconIdx = R.drawable.icon_ppt;
        } else if (fileTail.equals(resources.getString(R.string.doc_word_tail_4))) {

            nIconIdx = R.drawable.icon_txt;
        } else if (fileTail.equals(resources.getString(R.string.doc_pdf_tail_1)) || fileTail.equals(resources.getString(R.string.doc_pdf_tail_2))) {
            //pdf
            nIconIdx = R.drawable.icon_pdf;
        } else if (fileTail.equals(resources.getString(R.string.doc_excel_tail))) {
            nIconIdx = R.drawable.icon_excel;
        } else if (fileTail.equals(resources.getString(R.string.doc_programer_tail_1)) || fileTail.equals(resources.getString(R.string.doc_programer_tail_2))) {
            nIconIdx = R.drawable.fboximg;
        } else if (fileTail.equals(resources.getString(R.string.doc_apk_tail_1)) || fileTail.equals(resources.getString(R.string.doc_apk_tail_2))) {
            nIconIdx = R.drawable.icon_apk;
        } else if (fileTail.equals(resources.getString(R.string.doc_music_tail_1)) || fileTail.equals(resources.getString(R.string.doc_music_tail_2))) {
            nIconIdx = R.drawable.icon_music;
        }
        return nIconIdx;
    }

    private void setupListeners() {
        // Only the open button is wired here; the toolbar's navigation click is set in initData.
        mTvOpenFile.setOnClickListener(this);
    }

    private String extractFileName(String fileUlr) {
        // Takes everything after the last slash. A URL ending in "/" yields an empty string, which
        // is replaced by the current time in milliseconds so the download still gets a name.
        String result = fileUlr.substring(fileUlr.lastIndexOf("/")+1);
        if (TextUtils.isEmpty(result)) {
            result = String.valueOf(System.currentTimeMillis());
        }
        return result;
    }

    private String baseFileName(String name) {
        // Keeps only the last path segment, so a name such as "docs/b.pdf" becomes "b.pdf" and the
        // file is stored directly in the download directory. Empty, "." and ".." become a
        // timestamp name.
        String result = new File(name).getName();
        if (TextUtils.isEmpty(result) || ".".equals(result) || "..".equals(result)) {
            result = String.valueOf(System.currentTimeMillis());
        }
        return result;
    }

    private void openWithReader(File localFile) {
        // Sends the absolute path and an option map to QbSdk.openFileReader with this activity as
        // the ValueCallback. The SDK's result strings therefore arrive in onReceiveValue.
        String str = localFile.getAbsolutePath();
        HashMap<String, String> map = new HashMap<>();
        String packname = this.getPackageName();
        map.put("local", "true");
        map.put("entryId", "2");
        map.put("allowAutoDestory", "true");
        JSONObject localJSONObject = new JSONObject();
        try {
            // menuData carries this app's package name, serialized as a JSON object string.
            localJSONObject.put("pkgName", packname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("menuData", localJSONObject.toString());
        QbSdk.getMiniQBVersion(this);
        QbSdk.openFileReader(this, str, map, this);
        Log.d("print", "paramString---->null");
    }

    private void downloadFile(final String url, final String nativeFileName) throws IOException {
        RxLogTool.e(TAG, "文件下载地址--->" + url + ",文件名称" + nativeFileName);
        // Without mounted external storage the download is abandoned with a toast, and the
        // progress bar is left untouched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RxToast.error("需要SD卡");
            return;
        }
        // The same directory string and file name are passed to FileDownloadCallback below, so
        // mBelsarioFile is built from the same pair.
        final String downloadDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + RxAppTool.getAppPackageName(this) + "/";
        // The URL tail is used only when the caller gave no name. Either way the fileName field is
        // then reduced to a bare name.
        if (TextUtils.isEmpty(nativeFileName)) {
            fileName = extractFileName(url);
        }
        fileName = baseFileName(fileName);
        mBelsarioFile = new File(downloadDir, fileName);
        RxLogTool.e(TAG, "mBelsarioFile地址--->" + mBelsarioFile.getAbsolutePath());
        // An existing file whose length equals the expected size from the Intent counts as already
        // downloaded and opens without a request; for example, 20480 bytes on disk against a
        // fileLength of 20480. With fileLength 0, only an empty local file matches.
        if (mBelsarioFile.exists()) {
            downloadedLength = mBelsarioFile.length();
            if (fileLength == downloadedLength) {
                RxLogTool.e(TAG, Thread.currentThread());
                try {
                    this.mProgressDownload.setProgress(100f);
                    mProgressDownload.finishLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.mProgressDownload.setProgress(100f);
                }
                downloadFinished=true;
                // openFile changes views, so it is posted to the UI thread.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openFile(mBelsarioFile.toString(), fileName);

                    }
                });
                return;
            }
        }
        // Otherwise the request runs inside an Observable. downloadProgress pushes Progress items,
        // onSuccess completes the stream and onError fails it, and observeOn delivers all of these
        // on the main thread.
        Observable.create(new ObservableOnSubscribe<Progress>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<Progress> emitter) throws Exception {
                GetRequest<File> request = HttpRequestFactory.get(url);
                request.tag(this);
                // The cookie taken from the Intent is sent as the Cookie header.
                request.headers("Cookie", cookie);
                request.execute(new FileDownloadCallback(downloadDir, fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        RxLogTool.e(TAG, "onStart---->" + request.getUrl());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        emitter.onNext(progress);
                        RxLogTool.e(TAG, "downloadProgress---->" + progress.fraction);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        RxLogTool.e(TAG, "onSuccess---->" + response.body().toString() + ",flePath---->" + response.body().getAbsolutePath());
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        emitter.onError(response.getException());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        RxLogTool.e(TAG, "onFinish---->");
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Progress>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Progress progress) {
                float fraction = progress.fraction;
                // progress.fraction runs from 0 to 1, so 0.42 sets the bar to 42.
                mProgressDownload.setProgress((fraction) * 100);
            }

            @Override
            public void onComplete() {
                // Marks the file ready for the open button first, then tries to show it in place.
                downloadFinished=true;
                mProgressDownload.finishLoad();
                openFile(mBelsarioFile.toString(), fileName);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                RxToast.error("下载出错");
                // The bar is reset and the open button keeps refusing; nothing retries the
                // download automatically.
                mProgressDownload.reset();
                downloadFinished=false;
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initData(Bundle savedInstanceState) {
        this.tempDirPath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/TBS";
        mFileToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fileName = getIntent().getStringExtra("fileName");
        fileUrl = getIntent().getStringExtra("fileUrl");
        // fileLength defaults to 0 when absent. The header then shows "未知", and no non-empty local
        // copy is reused.
        fileLength = getIntent().getLongExtra("fileLength", 0);
        cookie = getIntent().getStringExtra("cookie");
        mTvFilename.setText(TextUtils.isEmpty(fileName) ? "" : fileName);
        mIvFilePic.setImageResource(getFileIconResId(this, fileName));
        mTvFilesize.setText(fileLength == 0 ? "未知" : formatFileSize(fileLength));
        // Created once here; openFile replaces it only during a configuration change.
        this.mTbsReaderView = new TbsReaderView(this, this);
        setupListeners();
        if (!TextUtils.isEmpty(fileUrl)) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // The download starts only when both storage permissions are granted. A refusal just
            // shows a toast and leaves the page on its info panel.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                downloadFile(fileUrl, fileName);
                            } else {
                                RxToast.error("请开启存储权限!");
                            }
                        }
                    });
        } else {
            RxToast.info("未获取到文件下载地址");
        }

    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // Sets a white status bar with dark icons that fits system windows, makes the window
        // translucent, and returns the layout id for BaseActivity to use.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        TbsFileOpenActivity.this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return R.layout.main;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_open_file) {
            // The external reader is used only after a completed or reused download has set
            // downloadFinished. During a download or after an error, the user gets a toast
            // instead.
            if (downloadFinished&&mBelsarioFile != null) {
                openWithReader(mBelsarioFile);
            } else {
                RxToast.error("文件未下载完成!");
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // confChanging is true only during this call, so only this path makes openFile recreate
        // the reader view. Before a file was opened there is nothing to reopen.
        this.confChanging = true;

        if (this.filePath != null) {
            openFile(this.filePath, fileName);
        }

        this.confChanging = false;
        // The superclass is notified only after the file has been reopened and the flag cleared.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The image view reference is dropped before teardown, and the reader view is stopped
        // after super.onDestroy().
        if (scaleImageView != null) {
            scaleImageView = null;
        }
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override 
    public void onReceiveValue(String chansizeStr) {
        RxLogTool.e(TAG, "onReceiveValue,val =" + chansizeStr);
    }

    /**
     * Left empty, so AppComponent injects nothing into this activity.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
