/*
 * Shows one web page in a Tencent X5 WebView and links it to native features. The page calls the
 * methods exposed to JavaScript as "android", and the activity answers by running page functions
 * through javascript: URLs. The start URL comes from intent extras or, when the intent carries
 * JSON data from a notification, from that payload; initData reads it, builds the views and
 * settings, and setupWebView installs the clients and loads it. The WebViewClient sends phone,
 * payment and outside links to other apps, and it intercepts the login server's login page to
 * check or renew the stored access token before reloading with token parameters. A toolbar popup
 * reports choices back through setOnClickListener to add a shortcut, share or collect, and fields
 * such as url, currentUrl, pageTitle and iconBitmap carry state between these paths.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.ImmersionBar;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxPermissionsTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.CommonWebView;
import com.belsario.newlzcs.di.CommonWebComponent;
import com.belsario.newlzcs.di.DaggerCommonWebComponent;
import com.belsario.newlzcs.mvp.model.entity.MessageBean;
import com.belsario.newlzcs.mvp.model.entity.RefreshEvent;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.presenter.CommonWebPresenter;
import com.belsario.newlzcs.utils.AppUtils;
import com.belsario.newlzcs.utils.CustomPartShadowPopupView;
import com.belsario.newlzcs.utils.broadcast.MyReceiver;
import com.belsario.newlzcs.utils.imp.PopWinClickCallback;
import com.belsario.newlzcs.utils.imp.WebUpLoadHandler;
import com.belsario.newlzcs.utils.imp.WebWithAndroidInterface;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.service.DownLoadFileService;
import com.belsario.newlzcs.utils.widget.WebViewRefresh;
import com.belsario.newlzcs.utils.widget.X5WebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class CommonWebActivity extends BaseActivity<CommonWebPresenter> implements
        DialogInterface.OnClickListener, CommonWebView, WebWithAndroidInterface, PopWinClickCallback,
        AMapLocationListener, CancelAdapt {

    /**
     * Start URL, with "?tab=" plus the tab appended when a tab extra is present.
     * shouldInterceptRequest can overwrite it with a token-bearing login URL. Share, collect and
     * shortcut compare it with currentUrl to decide whether the page is still the starting one.
     */
    private String url; // 默认url
    private String color; // 标题栏背景色
    private String tab; // 默认tab
    private String messageId;//推送消息id
    /**
     * Set to true only when the "web_share" extra is exactly "1". Nothing shown here sets it back
     * to false. It is passed to the popup to decide whether sharing is offered.
     */
    private boolean shareEnabled = false; // 是否分享
    private boolean collectionEnabled = false; // 是否收藏
    /**
     * True only when the title extra equals one fixed string. The toolbar back button then asks
     * the page through backNotice instead of navigating itself.
     */
    private boolean fromApp = false;
    private String collectionId; // 收藏id
    private WebViewRefresh refreshLayout;
    private FrameLayout webContainer;
    private X5WebView webView;
    private TextView titleView;
    private FrameLayout moreContainer;
    private FrameLayout closeContainer;
    private ProgressBar progressBar;
    private String title;
    private Toolbar toolbar;
    /**
     * Starts equal to url and is updated in onPageFinished. When it still equals url, share and
     * collect use the intent title; otherwise they use pageTitle.
     */
    private String currentUrl; // 当前WebView正在加载的链接地址
    private String pageTitle; // webview加载成功后的页面标题
    private String iconUrl;
    /**
     * Written by iconLoader on a worker thread and read by both shortcut builders. When it is
     * null, the shortcut falls back to the launcher icon resource.
     */
    private Bitmap iconBitmap;
    private ResponseAccessToken accessTokenResponse;
    /**
     * Loaded lazily from the "loginUrl" preference on the first intercepted request, then kept for
     * the life of the activity.
     */
    private String baseLoginUrl;
    /**
     * Pending callback from the single-file openFileChooser path. It is answered with null when a
     * new chooser replaces it, and with the picked Uri or null in onActivityResult for request
     * 1000.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Created on the first granted onShowFileChooser and reused after that. onActivityResult
     * forwards request code 4 to it.
     */
    private WebUpLoadHandler uploadHandler;
    /**
     * Stored by openAppOrSmallProgram so that the download dialog listeners, which run later, can
     * read the target URL and file name.
     */
    private String downloadUrl;
    private String downloadFileName;
    /**
     * Guards the login interception in shouldInterceptRequest so that token handling runs at most
     * once until onResume, pull-to-refresh or a RESULT_OK child result clears it again.
     */
    private boolean loginCaptured = false;
    /**
     * Stays null until location permission is granted. startLocation uses the null check to decide
     * between starting updates and asking for permission.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Created with the activity, so it is bound to the main thread. A message with what == 1 comes
     * from iconLoader when the icon download ends, whether it succeeded or not, and moves
     * createShortcut onto the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    createShortcut();
                    break;
            }
        }
    };
    private BasePopupView popupView;
    /**
     * Cookie string for the last URL handled by shouldOverrideUrlLoading. It is handed to the file
     * viewer on a download and stays null if no link has been followed yet.
     */
    private String cookie;
    /**
     * True when the intent carried notification JSON. Every close path then restarts HomeActivity
     * and clears the task instead of only finishing, so the user is not left without the home
     * screen.
     */
    private boolean openedFromMessage = false;
    private RelativeLayout rootLayout;
    private View bottomSpacer;
    private RelativeLayout.LayoutParams spacerLayoutParams;
    /**
     * Height of the visible window frame on the first layout pass, taken as the baseline with no
     * keyboard. Zero means the baseline has not been recorded yet.
     */
    private int visibleHeight = 0;

    /**
     * Resizes the bottom spacer on each global layout so that page content can sit above the soft
     * keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // 获取当前可见屏幕的区域
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // 当前可见的高度
            int currentVisibleHeight = r.height();
            // The old height is kept so setLayoutParams runs only on a real change. Calling it on
            // every pass would request another layout and trigger this listener again.
            int oldHeight = spacerLayoutParams.height;
            // The first pass only records the baseline and leaves the spacer as it is.
            if (visibleHeight == 0) {
                // 初始化 visibleHeight (未键盘时的高度)
                visibleHeight = currentVisibleHeight;
            } else {
                // 判断键盘是否显示
                boolean keyboardShown = isKeyboardShown(rootLayout);
                // Example: baseline 2000 px and visible 1200 px with the keyboard detected gives a
                // spacer of 800 px. If the visible height is back at 2000, or isKeyboardShown says
                // no, the spacer shrinks back.
                if (visibleHeight == currentVisibleHeight || !keyboardShown) {
                    // 键盘未显示：将底部空白区的高度设置为1
                    spacerLayoutParams.height = 1;
                } else {
                    // 键盘显示：将底部空白区的高度设置为键盘高度
                    spacerLayoutParams.height = visibleHeight - currentVisibleHeight ;
                }
            }
            // 重新设置布局参数
            if (oldHeight != spacerLayoutParams.height) bottomSpacer.setLayoutParams(spacerLayoutParams);
        }
    };

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component with the app component and this activity as the module
        // argument, then injects mPresenter, which initData uses for message receipts.
        CommonWebComponent.Builder builder = DaggerCommonWebComponent.builder();
        builder.appComponent(appComponent);
        builder.module(this);
        builder.build().inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // Returns no layout id here; the layout is set by setContentView inside initData.
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. With no history left, it closes the same way as the
        // close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            if (webView.canGoBack() && webView != null) {
                webView.goBack();
                return true;
            } else {
                // RESULT_OK lets a parent that started this screen with request 10086 reload its
                // own page.
                setResult(RESULT_OK);
                if (openedFromMessage) {
                    RxActivityTool.skipActivityAndFinishAll(this, HomeActivity.class);
                } else {
                    finish();
                }
            }
        }
        // Reached when there is no history to go back to, after finish or the home restart has
        // been requested.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            title = intent.getStringExtra("web_tile");
            if ("我的应用".equals(title)) {
                fromApp = true;
            }
            iconUrl = intent.getStringExtra("web_icon");
            messageId = intent.getStringExtra("web_msg_id");
            tab = intent.getStringExtra("web_tab");
            String isShare = intent.getStringExtra("web_share");
            if (isShare != null && isShare.equals("1")) {
                shareEnabled = true;
            }
            String isCollection = intent.getStringExtra("web_collection");
            if (isCollection != null && isCollection.equals("1")) {
                collectionEnabled = true;
            }
            // Example: web_url "P" and tab "2" give "P?tab=2"; with no tab, url is web_url
            // unchanged.
            url = TextUtils.isEmpty(tab) ? intent.getStringExtra("web_url") :
                    intent.getStringExtra("web_url") + "?tab=" + tab;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (TextUtils.isEmpty(url)) {
                finish();
            }
            // Reads the iPlanetDirectoryPro cookie value for the new URL and caches it under
            // "iPlanetValue" only when non-empty, so gotoLogin has a fallback value.
            String iPlanetValue = extractCookieValue("iPlanetDirectoryPro=", CookieManager.getInstance().getCookie(url));
            if (!TextUtils.isEmpty(iPlanetValue)) {
                RxSPTool.putContent(this, "iPlanetValue", iPlanetValue);
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on every resume lets the next login redirect be intercepted again
        // after returning from another screen.
        loginCaptured = false;
    }

    @Override
    public void showQrCode(String phone, String name) {
    }

    @Override
    public void showSuccess() {
        Log.d("----", "pushMsgIdSuccess: 推送成功2");
    }

    @Override
    @JavascriptInterface
    public void startLocation() {
        // Page-callable. When a client exists it starts periodic updates. Otherwise it only
        // requests permission, and the page has to call again after the grant.
        if(locationClient!=null){
            locationClient.startLocation();
        }else{
            requestLocationPermission();
        }

    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // RxPermissions emits one combined result that is true only when both permissions are
        // granted. On a grant it configures the client but does not start it.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        locationClient = new AMapLocationClient(getApplicationContext());
                        locationClient.setLocationListener(CommonWebActivity.this);
                        locationOption = new AMapLocationClientOption();
                        // Asks for an address with each fix, in battery-saving mode, every 3000
                        // ms. onLocationChanged stops updates after the first successful fix.
                        locationOption.setNeedAddress(true);
                        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                        locationOption.setInterval(3000L);
                        locationClient.setLocationOption(locationOption);
                    }else{
                        RxToast.error("请开启定位权限!");
                    }
                });
    }


    @Override
    public void showError() {
        Log.d("----", "pushMsgIdFailed: 推送失败2");
    }

    /**
     * Turns a WebView download into a preview: it works out a file name from Content-Disposition
     * and opens TbsFileOpenActivity with the URL, name, length and cookie.
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimeType, long contentLength) {
            RxLogTool.e(TAG,"当前预览文件地址url--------.》" + url
                    + ",contentDisposition--->" + contentDisposition + "，文件类型minitype--->"
                    + mimeType + ",文件长度contentLength------>" + contentLength + ",userAgent---》" + userAgent);

            // Returns without opening anything when the URL or Content-Disposition is missing or
            // the length is unknown (-1).
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(contentDisposition) || contentLength == -1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("fileUrl", url);

            //contentDisposition:attachment;fileName=%e7%ac%ac%e4%b8%80%e5%ae%b6%e5%ba%a6%e6%8a%a5%e5%99%a8.docx

            String fileName = "";
            //方法一：
            if (!contentDisposition.contains("*=")) {
                // Without an extended "*=" parameter, the lower-case spelling wins over
                // "fileName=". The offset 9 is the length of "filename=". Example:
                // "attachment;filename=a%20b.docx" gives "a%20b.docx". The substring keeps
                // everything after the key, so later parameters stay in the name.
                int indexOf = contentDisposition.indexOf("filename=");
                int start = contentDisposition.indexOf("fileName=");
                if (indexOf >= 0) {
                    fileName = contentDisposition.substring(indexOf + 9);
                } else if (start >= 0) {
                    fileName = contentDisposition.substring(start + 9);
                }
            } else {
                //方法二：
                // content-disposition: attachment;
                // filename*=UTF-8'' 第一家度报器.docx
                // filename=fine.docx
                try {
                    // The extended form is URL-decoded as a whole first. Four spellings of the key
                    // are then tried, and 17 is the length of "filename*=UTF-8''". Example:
                    // "attachment; filename*=UTF-8''r.docx" gives "r.docx".
                    String newcontent = URLDecoder.decode(contentDisposition, "utf-8");
                    Log.d("tttt", "onDownloadStart: newcontent=" + newcontent);
                    int indexOf = newcontent.indexOf("filename*=UTF-8''");
                    int start = newcontent.indexOf("fileName*=UTF-8''");
                    int startTwo = newcontent.indexOf("filename*=utf-8''");
                    int indexOfTwo = newcontent.indexOf("fileName*=utf-8''");
                    if (indexOf >= 0) {
                        fileName = newcontent.substring(indexOf + 17);
                    } else if (start >= 0) {
                        fileName = newcontent.substring(start + 17);
                    } else if (startTwo >= 0) {
                        fileName = newcontent.substring(startTwo + 17);
                    } else if (indexOfTwo >= 0) {
                        fileName = newcontent.substring(indexOfTwo + 17);
                    } else {
                        // When no known key is found, the name becomes the current time in
                        // milliseconds followed by ".doc".
                        fileName = String.valueOf(System.currentTimeMillis() + ".doc");
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java platforms must support UTF-8, so this wrapper only covers a case the
                    // charset rules exclude.
                    throw new RuntimeException(e);
                }
            }
            try {
                // For the plain form this is the only decode. IllegalArgumentException, raised for
                // a '%' not followed by two hex digits, keeps the undecoded name.
                fileName = URLDecoder.decode(fileName, "utf-8");
                Log.d("tttttt", "onDownloadStart: filename = " + fileName);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // 方法二的文件名已解码过一次, 其中的 % 不能再解码
                e.printStackTrace();
            }

            // Quotes around the name are removed, so "\"a.docx\"" becomes a.docx.
            bundle.putString("fileName", fileName.replace("\"",""));
            bundle.putLong("fileLength", contentLength);
            bundle.putString("cookie", cookie);

            // Starts the preview screen and leaves this page loaded behind it.
            RxActivityTool.skipActivity(CommonWebActivity.this, TbsFileOpenActivity.class, bundle);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Gives the status bar the theme color and dark icons, and reserves its height so the
        // toolbar is not drawn under it.
        ImmersionBar config = ImmersionBar.with(this);
        config.statusBarColor(R.color.blue_theme)
                .statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true)
                .init();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        title = getIntent().getStringExtra("web_tile");
        iconUrl = getIntent().getStringExtra("web_icon");
        tab = getIntent().getStringExtra("web_tab");
        messageId = getIntent().getStringExtra("web_msg_id"); //通知id
        // The tab is appended the same way as in onNewIntent, before any notification payload can
        // replace url.
        url = TextUtils.isEmpty(tab) ? getIntent().getStringExtra("web_url") :
                getIntent().getStringExtra("web_url") + "?tab=" + tab;
        color = getIntent().getStringExtra("web_color"); //跳转Toolbar的背景色值
        String isShare = getIntent().getStringExtra("web_share");
        collectionId = getIntent().getStringExtra("web_collection_id");
        if (isShare != null && isShare.equals("1")) {
            shareEnabled = true;
        }
        String isCollection = getIntent().getStringExtra("web_collection");
        if (isCollection != null && isCollection.equals("1")) {
            collectionEnabled = true;
        }
        openedFromMessage = false;
        // Intent data, when present, is parsed as MessageBean JSON. Its extras id, url and title
        // each replace the extra-based value only when non-empty. Any data string marks the screen
        // as opened from a notification.
        String dataString = getIntent().getDataString();
        if (dataString != null && !dataString.isEmpty()){
            //进入应用有可能是从消息通知点击进的
            Gson gson = new Gson();
            MessageBean messageBean = gson.fromJson(dataString, MessageBean.class);
            String id = messageBean.getN_extras().getId(); //消息ID
            if (id != null && !id.isEmpty()) {
                messageId = id;
            }
            String urlMes = messageBean.getN_extras().getUrl();
            if (urlMes != null && !urlMes.isEmpty()) {
                url = urlMes;
            }
            String titleMes = messageBean.getN_title();
            if (titleMes != null && !titleMes.isEmpty()) {
                title = titleMes;
            }
            openedFromMessage = true;
        }
        // Seeding currentUrl with url means share and collect use the intent title until the first
        // page finishes loading.
        currentUrl = url;
        // With no URL there is nothing to show, so the screen closes, or restarts home when opened
        // from a notification.
        if (TextUtils.isEmpty(url)) {
            if (openedFromMessage) {
                RxActivityTool.skipActivityAndFinishAll(this, HomeActivity.class);
            } else {
                finish();
            }
        }
        // The layout is set here rather than through initView, which returned 0.
        setContentView(R.layout.activity_common_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        toolbar = (Toolbar) findViewById(R.id.id_tool_bar);
        refreshLayout = (WebViewRefresh) findViewById(R.id.refresh_common_web);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        moreContainer = (FrameLayout) findViewById(R.id.iv_right_container);
        closeContainer = (FrameLayout) findViewById(R.id.iv_close_web);
        findViewById(R.id.fl_web_container_close);
        webContainer = (FrameLayout) findViewById(R.id.web_container);
        webView = (X5WebView) findViewById(R.id.common_web_view);
        rootLayout = findViewById(R.id.rl_root);
        bottomSpacer = findViewById(R.id.bottom_spacer);
        // The cast requires bottom_spacer to sit in a RelativeLayout; the same params object is
        // then changed in place by layoutListener.
        spacerLayoutParams = (RelativeLayout.LayoutParams) bottomSpacer.getLayoutParams();
        //监听窗口可见区域变化（键盘按钮）
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Fallback when the layout has no web view with that id: one is created in code and added
        // to webContainer filling it.
        if (webView == null) {
            webView = new X5WebView(this);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            webContainer.addView(webView);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // A given color is parsed with Color.parseColor, which accepts forms such as "#RRGGBB" and
        // throws IllegalArgumentException on anything it cannot parse. The title turns white;
        // without a color it uses grey on the theme blue.
        if (!TextUtils.isEmpty(color)) {
            titleView.setTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(Color.parseColor(color));
            toolbar.setNavigationIcon(R.mipmap.ic_actionbar_back_white);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.Grey_800));
            toolbar.setBackgroundColor(getResources().getColor(R.color.blue_theme));
            toolbar.setNavigationIcon(R.mipmap.ic_actionbar_back_white);
        }
        // Long titles scroll instead of being cut off; the toolbar title is single-line.
        enableMarquee(titleView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fromApp is set, the page's backNotice function gets the fixed argument "fh"
                // and decides what back means. The call is posted to the web view's queue.
                if (fromApp) {
                    String testFunctionId = "fh";
                    String script = "javascript:backNotice('" + testFunctionId + "')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                } else {
                    // A screen with this exact title closes at once and ignores any web history.
                    if ("我的邮件".equals(title)) {
                        setResult(RESULT_OK);
                        if (openedFromMessage) {
                            RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, HomeActivity.class);
                        } else {
                            finish();
                        }
                    } else {
                        // Other screens step back in web history first and close only when none is
                        // left.
                        if (webView.canGoBack() && null != webView) {
                            webView.goBack();
                        } else {
                            setResult(RESULT_OK);
                            if (openedFromMessage) {
                                RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, HomeActivity.class);
                            } else {
                                finish();
                            }
                        }
                    }
                }

            }
        });

        // Close ignores web history and ends this screen directly.
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                if (openedFromMessage) {
                    RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, HomeActivity.class);
                } else {
                    finish();
                }
            }
        });

        // The "more" button gets a listener only for a logged-in user when sharing, collecting or
        // an icon is available. In every other case tapping it does nothing.
        if (RxSPTool.getBoolean(this, "hasLogin")) {
            if (shareEnabled || collectionEnabled || (iconUrl != null && !iconUrl.isEmpty())) {
                moreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The third popup argument is true only when an icon URL exists, which
                        // tells the popup to offer the shortcut entry. The popup reports choices
                        // back through setOnClickListener(index).
                        if(iconUrl!=null && !iconUrl.isEmpty()){
                            XPopup.Builder builder = new XPopup.Builder(CommonWebActivity.this);
                            builder.atView(toolbar);
                            builder.popupPosition(PopupPosition.Bottom);
                            popupView = new CustomPartShadowPopupView(CommonWebActivity.this,
                                    CommonWebActivity.this,
                                    true, shareEnabled, collectionEnabled);
                            builder.asCustom(popupView);
                            // Keeps the instance returned by show() so that case 3 of
                            // setOnClickListener can dismiss it.
                            popupView = popupView.show();
                        }else{
                            XPopup.Builder builder = new XPopup.Builder(CommonWebActivity.this);
                            builder.atView(toolbar);
                            builder.popupPosition(PopupPosition.Bottom);
                            popupView = new CustomPartShadowPopupView(CommonWebActivity.this,
                                    CommonWebActivity.this,
                                    false, shareEnabled, collectionEnabled);
                            builder.asCustom(popupView);
                            popupView = popupView.show();
                        }

                    }
                });
            }
        }

        // A max of 100 matches the 0 to 100 progress that onProgressChanged receives; reaching the
        // max hides the bar.
        progressBar.setMax(100);
        webView.setDownloadListener(new FileDownloadListener());
        // Pull-to-refresh clears loginCaptured before reloading, so a login redirect during the
        // reload is intercepted again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loginCaptured = false;
                webView.reload();
            }
        });
        //负责webView的各种配置和初始化
        configureWebSettings();
        //负责webView的加载和JS与Java交互设置
        setupWebView();
        //请求定位权限
        requestLocationPermission();

        // Marks the message as read. Internal launches go through the presenter and an EventBus
        // RefreshEvent so the home badge updates. Notification launches call the two HTTP
        // endpoints directly.
        if (messageId != null && !messageId.isEmpty()) {
            if (!openedFromMessage) {
                //跳转本页面的来源是内部跳转
                //从服务端发送设备已读消息
                mPresenter.fetchMsgId(messageId);
                //设备本地发送消息，更改本页面的未读消息为已读消息状态
                mPresenter.fetchMsgBean(messageId);
                //通知首页刷新未读通知数量
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                //跳转本页面的来源是消息通知栏点击
                //标记通知为已读
                markNoticeRead(messageId);
                //标记消息为已读
                markMessagesRead(messageId);
            }
        }
    }



    private void configureWebSettings() {
        // Settings have to be applied before setupWebView, whose last step loads the URL.
        final WebSettings webSettings = webView.getSettings();
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        // Appends a fixed marker to the default user agent, which lets server pages tell they are
        // running inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";belsario");
        // 是否可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // Images stay off until onPageFinished turns them back on, so the page text is laid out
        // first.
        webSettings.setLoadsImagesAutomatically(false); // 最后加载图片
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(0);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cached web content goes under a "zfwebCache" folder inside the app's external cache
        // directory.
        webSettings.setAppCachePath(getExternalCacheDir().getAbsolutePath()
                + File.separator + "zfwebCache");
        // Creates the cookie sync manager and flushes cookies before the first load, so cookies
        // read later through CookieManager are current.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A page title is used only when no title came from the intent, a notification or
                // changeTitle.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(receivedTitle);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                new RxPermissions(CommonWebActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        ).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (uploadHandler == null) {
                                uploadHandler = new WebUpLoadHandler(CommonWebActivity.this);
                            }
                            uploadHandler.openFileChooser(filePathCallback, fileChooserParams);
                        } else {
                            RxToast.info("请开启相应权限");
                        }
                    }
                });
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }

                RxPermissionsTool.Builder permissionsBuilder = RxPermissionsTool.with(CommonWebActivity.this);
                permissionsBuilder.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionsBuilder.initPermission();

                filePathCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType((TextUtils.isEmpty(acceptType)) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1000);
            }


        });

        // Exposes this activity to page scripts as "android"; only the methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                RxLogTool.e(TAG,"onPageFinished--->" + url);
                super.onPageFinished(view, url);
                // Images are re-enabled once, on the first finished page; later pages find the
                // setting already on.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                //记录当前Webview正在访问的链接
                currentUrl = url;
                //记录当前页面的Title
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    pageTitle = title;
                }
                //停止刷新
                refreshLayout.finishRefresh();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                RxLogTool.e(TAG, "onPageStarted--->" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extraData) {
                return super.shouldInterceptRequest(view, request, extraData);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The order of checks matters: phone links, then payment-app schemes, then the
                // payment checkout URL, then outside pages, and only school pages load in place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        //跳到应用
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // When no app can open the payment link, startActivity throws, and a
                        // dialog offers a download page.
                        new android.app.AlertDialog.Builder(CommonWebActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", (DialogInterface.OnClickListener) null).show();
                    }
                    return true;
                } else if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://pay.xiaofubao.com");
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if ((!url.startsWith("http") && !url.startsWith("https"))
                        || !AppUtils.isSchoolPage(CommonWebActivity.this, url, CommonWebActivity.this.url)) {
                    // 其他应用的链接, 以及学校以外的页面(交给浏览器, 不带 android 接口)
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 没有能处理该链接的应用时忽略
                    }
                } else {
                    view.loadUrl(url);
                }
                // The cookie is captured for every link handled here, including outside ones.
                // Returning true keeps the WebView from loading the link by itself, because school
                // pages were already loaded explicitly above.
                CookieManager cookieManager = CookieManager.getInstance();
                cookie = cookieManager.getCookie(url);
                return true;
            }


            // Runs on a WebView worker thread, not the main thread. That is why the OkGo calls
            // below can use the blocking execute() and why every page load is posted back to
            // webView.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                if (TextUtils.isEmpty(baseLoginUrl)) {
                    baseLoginUrl = RxSPTool.getContent(CommonWebActivity.this, "loginUrl");
                }
                String prefixLoginUrl;
                // Builds the login page prefix. Example: base "B" or "B/" both give
                // "B/login?service=".
                if (!baseLoginUrl.endsWith("/")) {
                    prefixLoginUrl = baseLoginUrl + "/login?service=";
                } else {
                    prefixLoginUrl = baseLoginUrl + "login?service=";
                }
                String castRequestUrl = request.getUrl().toString();
                RxLogTool.d(TAG, "shouldInterceptRequest---->" + request.getUrl() + "是否抓取过-->" + loginCaptured);

                // Only the first matching login request per loginCaptured cycle is handled; all
                // other requests fall through to the default handling.
                if (!TextUtils.isEmpty(castRequestUrl)
                        && castRequestUrl.startsWith(prefixLoginUrl)
                        && !loginCaptured) {
                    String accessToken = RxSPTool.getContent(CommonWebActivity.this, "accessToken");
                    String mobileBt = RxSPTool.getContent(CommonWebActivity.this, "mobileBt");
                    String clientId = RxSPTool.getContent(CommonWebActivity.this, "clientId");
                    RxLogTool.d("----", "抓取到登录的请求--->" + castRequestUrl + ",当前的mobileBt--->" + mobileBt);
                    try {
                        // Blocking check of the stored token, sent with the stored mobileBt value.
                        PostRequest request2 = OkGo.post(baseLoginUrl + "/mobile/validate_token").tag(this);
                        request2.params("access_token", accessToken);
                        request2.params("mobileBT", mobileBt);
                        Response response = request2.execute();
                        //返回验证Token的数据
                        accessTokenResponse = JSON.parseObject(response.body().string()
                                , ResponseAccessToken.class);
                        RxLogTool.d("----", "shouldInterceptRequest中校验Token返回数据---->"
                                + (accessTokenResponse != null ? accessTokenResponse.getMessage() : null));
                        if (accessTokenResponse != null) {
                            // A "200" code means the token is valid. The same login URL is loaded
                            // again with the token and mobileBT appended with "&", because the
                            // prefix already opened the query with "?service=".
                            if ("200".equals(accessTokenResponse.getCode())) {
                                //已经登录成功
                                loginCaptured = true;
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(castRequestUrl + "&access_token=" + accessToken + "&mobileBT=" + mobileBt);
                                    }
                                });

                                // Extends the token's lifetime asynchronously; the outcome is only
                                // logged and does not affect the page.
                                PostRequest refreshRequest = OkGo
                                        .post(baseLoginUrl + "/mobile/refresh_token")
                                        .tag(this);
                                refreshRequest.params("access_token", accessToken);
                                refreshRequest.params("mobileBT", mobileBt);
                                refreshRequest.execute(new StringCallback() {
                                    @Override
                                    public void onError(com.lzy.okgo.model.Response<String> response) {
                                        super.onError(response);
                                    }

                                    @Override
                                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                        ResponseAccessToken responseToken = JSON.parseObject(response.body()
                                                , ResponseAccessToken.class);
                                        if (responseToken != null) {
                                            RxLogTool.d("------", "CommonWebActivity刷新了Token有效期" + responseToken.getCode());
                                        }
                                    }
                                });

                            } else {
                                //Token已经过期
                                String loginAccount = RxSPTool.getContent(CommonWebActivity.this, "userName");
                                // Any other code triggers a fresh login with the stored account,
                                // password, client id, home URL and mobileBT, followed by a
                                // profile request with the new token.
                                String loginpwd = RxSPTool.getContent(CommonWebActivity.this, "passWord");
                                //重新登录获取Token
                                PostRequest request1 = OkGo
                                        .post(baseLoginUrl + "/mobile/getAccessToken")
                                        .tag(this);
                                request1.params("username", loginAccount);
                                request1.params("password", loginpwd);
                                request1.params("clientId", clientId);
                                request1.params("redirectUrl", RxSPTool.getContent(CommonWebActivity.this, "homeBaseUrl"));
                                request1.params("mobileBT", mobileBt);
                                Response r = request1.execute();
                                if (r != null) {
                                    //接收到登录门户后的返回响应
                                    accessTokenResponse = JSON.parseObject(r.body().string()
                                            , ResponseAccessToken.class);
                                    RxLogTool.d("----", "shouldInterceptRequest中获取Token操作时成功--->" + accessTokenResponse.getMessage());
                                    if ("200".equals(accessTokenResponse.getCode())) {
                                        //token申请成功，则去调取接口获取用户信息
                                        PostRequest request3 = OkGo
                                                .post(baseLoginUrl + "/mobile/profileUser")
                                                .tag(this);
                                        request3.params("access_token", accessTokenResponse.getAccess_token());
                                        request3.params("mobileBT", mobileBt);
                                        Response s = request3.execute();
                                        if (s != null) {
                                            ResponseUser userResponse = JSON.parseObject(s.body().string()
                                                    , ResponseUser.class);
                                            if ("200".equals(userResponse.getCode())) {
                                                RxLogTool.d("----", "shouldInterceptRequest中门户登录成功返回200");
                                                //设置已经登录过
                                                loginCaptured = true;
                                                RxSPTool.putContent(CommonWebActivity.this, "accessToken"
                                                        , accessTokenResponse.getAccess_token());
                                                RxSPTool.putContent(CommonWebActivity.this, "mobileBt", mobileBt);
                                                url = castRequestUrl + "&access_token=" + accessTokenResponse.getAccess_token()
                                                        + "&mobileBT=" + mobileBt;
                                                webView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        webView.loadUrl(url);
                                                    }
                                                });
                                            } else {
                                                //获取用户信息失败，退出登录
                                                RxLogTool.d("----", "shouldInterceptRequest中门户登录失败返回" + userResponse.getCode() + ",--->" + userResponse.getMessage());
                                                // A failed profile request ends the session: all
                                                // cookies are removed, hasLogin is set to false, and
                                                // the task restarts at LoginActivity.
                                                CookieManager m = CookieManager.getInstance();
                                                m.removeAllCookie();
                                                //设置登录状态设置为false
                                                RxSPTool.putBoolean(CommonWebActivity.this, "hasLogin", false);
                                                RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, LoginActivity.class);
                                            }
                                        }
                                    } else {
                                        RxLogTool.e("----", "shouldInterceptRequest中获取Token操作返回code--->" + accessTokenResponse.getCode());
                                        //门户登录失败，退出登录
                                        CookieManager m = CookieManager.getInstance();
                                        m.removeAllCookie();
                                        //设置登录状态设置为false
                                        RxSPTool.putBoolean(CommonWebActivity.this, "hasLogin", false);
                                        RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, LoginActivity.class);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returning null lets the WebView perform the original login request itself;
                    // the token reload posted above replaces that page.
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Caches the iPlanetDirectoryPro value for the start URL under "iPlanetValue". Unlike
        // onNewIntent, it stores the value even when it is empty.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(url);
        cookieString = extractCookieValue("iPlanetDirectoryPro=", cookieString);
        RxSPTool.putContent(CommonWebActivity.this, "iPlanetValue", cookieString);

        RxLogTool.e(TAG, "当前Tab" + tab + ",URl------->" + url);
        //加载URL
        webView.loadUrl(url);
    }

    /**
     * Splits the cookie header on ';', trims each part, and returns the text after the key in the
     * first part that contains it. Example: "a=1; iPlanetDirectoryPro=XY" gives "XY". The slice
     * assumes the part begins with the key. A null header ends in the NullPointerException catch
     * and returns "".
     */
    private String extractCookieValue(String key, String cookie) {
        String result = "";
        try {
            String[] cookies = cookie.split(";");
            for (String s : cookies) {
                s = s.trim();
                if (s.contains(key)) {
                    result = s.substring(key.length());
                    return result;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reports the keyboard as shown when the visible frame ends more than 100 dp above the root
     * view's bottom. Example: density 3 gives a 300 px threshold, so an 800 px gap counts as
     * shown.
     */
    private boolean isKeyboardShown(View rootView) {
        // 阈值：100像素
        final float DEFAULT_KEYBOARD_DP = 100;

        // 获取当前可见屏幕的区域
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // 获取屏幕的高度
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int kDefaultDp = (int) (DEFAULT_KEYBOARD_DP * dm.density);
        int heightDiff = rootView.getBottom() - r.bottom;

        // 判断是否超过阈值
        return heightDiff > kDefaultDp;
    }

    @JavascriptInterface
    @Override
    public void changeTitle(String title) {
        if (title != null && !title.isEmpty()) {
            // The stored title also stops onReceivedTitle from replacing it, and it becomes the
            // label for share, collect and shortcuts.
            this.title = title;
            // 网页经 JS 接口在后台线程调用, 标题在主线程设置
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                }
            });
        }
    }

    @JavascriptInterface
    @Override
    public void GoBack() {
        // Page-callable close, identical to the close button: RESULT_OK, then finish or restart
        // home.
        setResult(RESULT_OK);
        if (openedFromMessage) {
            RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, HomeActivity.class);
        } else {
            finish();
        }
    }

    // 消息已读
    private void markNoticeRead(String messageId) {
        // Posts the notice id to the "otherPageUrl" host; success and error responses are both
        // ignored.
        String otherUrl = RxSPTool.getContent(this, "otherPageUrl"); // 读消息
        String url = otherUrl + "/api/xzgy/updateStatus";
        PostRequest request = OkGo.post(url)
                .tag(this);
        // 参数
        request.params("id", messageId);

        request.execute(new StringCallback() {

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }

    private void markMessagesRead(String messageId) {
        String otherUrl = RxSPTool.getContent(this, "otherPageUrl"); // 读消息
        // Same receipt call for messages, but the id goes in an "ids" parameter.
        String url = otherUrl + "/api/mymessage/updateStatus";
        PostRequest request = OkGo.post(url)
                .tag(this);
        // 参数
        request.params("ids", messageId);

        request.execute(new StringCallback() {

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openWeb(String title, String url, String icon, String tab) {
        // Opens a new instance for the given title, URL and optional tab. The icon argument is not
        // passed on, so that instance offers no shortcut.
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void openWebWithRefresh(String title, String url, String icon, String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        // Request code 10086 makes onActivityResult reload this page when the child closes with
        // RESULT_OK.
        RxActivityTool.skipActivityForResult(CommonWebActivity.this, CommonWebActivity.class, bundle, 10086);
    }

    @JavascriptInterface
    @Override
    public void openWebWithFlag(String title, String url, String tab, String icon, String share, String collection, String collection_id) {
        // Passes share, collection, collection id and icon through to the child, whose initData
        // reads the same keys. It uses request 10086 so this page reloads on return.
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", share);
        bundle.putString("web_collection", collection);
        bundle.putString("web_collection_id", collection_id);
        bundle.putString("web_icon", icon);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10086);
    }

    @Override
    public void openWebFlagAndRefresh(String title, String url, String tab, String icon, String share, String collection, String collection_id) {

    }

    @Override
    public void openWebWithFlagT(String title, String url, String tab, String icon, String share, String collection, String collectionId) {

    }

    @JavascriptInterface
    @Override
    public void closeOriginWithMsg(String msg2) {
        Log.d("----", "closeOriginWithMsg: ");
    }

    @JavascriptInterface
    @Override
    public void closeOrigin() {
        // Same close behaviour as GoBack.
        setResult(RESULT_OK);
        if (openedFromMessage) {
            RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, HomeActivity.class);
        } else {
            finish();
        }
    }


    @JavascriptInterface
    @Override
    public void addPress(String key, String value, String tab) {
    }

    @JavascriptInterface
    @Override
    public void openSetting() {
        // Opens the settings screen and keeps this page underneath it.
        RxActivityTool.skipActivity(this, SettingActivity.class);
    }

    @Override
    public void setBadge(int badge) {
        Log.d("----", "setBadge: ");
    }

    @JavascriptInterface
    @Override
    public void uploadUserName() {
        String userName = RxSPTool.getContent(CommonWebActivity.this, "userName");
        String testFunctionId = userName;
        // Sends the stored user name to the page's demoInit function. The name is placed inside
        // single quotes in the script; the load is posted to run on the main thread.
        String script = "javascript:demoInit('" + testFunctionId + "')";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void gotoLogin() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Uses the iPlanetDirectoryPro value from the current URL's cookies and falls back to the
        // value cached in preferences when it is empty.
        String iPlanetValue = cookieManager.getCookie(url);
        iPlanetValue = extractCookieValue("iPlanetDirectoryPro=", iPlanetValue);
        if (TextUtils.isEmpty(iPlanetValue) || iPlanetValue == null) {
            iPlanetValue = RxSPTool.getContent(CommonWebActivity.this, "iPlanetValue");
            RxLogTool.d("----", "获取到的iPlanetDirectoryPro值为空,从SP取缓存");
        }
        final String loginUrl = RxSPTool.getContent(CommonWebActivity.this, "loginUrl");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("iPlanetDirectoryPro", iPlanetValue).build();
        // Posts the ticket value to the login server's "/v2/delTicket" endpoint asynchronously
        // with a new OkHttp client; both callbacks switch to the UI thread.
        okhttp3.Request requestLoginAccount = new okhttp3.Request.Builder()
                .post(formBody) // 设置post请求，参数为FormBody
                .url(loginUrl + "/v2/delTicket")
                .build();
        client.newCall(requestLoginAccount).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                CommonWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxToast.info(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Closing releases the body early; the status code and isSuccessful come from the
                // status line and stay readable after close.
                response.close();
                CommonWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            int code = response.code();
                            // Only a 200 logs the user out: cookies are cleared, hasLogin and
                            // hasProtocol are reset, and the task restarts at LoginActivity. Other
                            // 2xx codes show a toast, and non-2xx responses do nothing.
                            if (200 == code) {
                                CookieManager m = CookieManager.getInstance();
                                m.removeAllCookie();
                                //设置登录状态设置为false
                                RxSPTool.putBoolean(CommonWebActivity.this, "hasLogin", false);
                                //重置导航栏展示状态
                                RxSPTool.putBoolean(CommonWebActivity.this, "hasProtocol", false);
                                //清空所有Activity栈信息，启动登录页面
                                RxActivityTool.skipActivityAndFinishAll(CommonWebActivity.this, LoginActivity.class);
                            } else {

                                RxToast.info("注销失败，错误码" + code);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showShortcutDialog() {
        // Shown right after the icon thread starts, without waiting for it. Confirming opens this
        // app's system settings so the user can allow home-screen shortcuts.
        XPopup.Builder builder = new XPopup.Builder(this);
        XPopupCallback interfaceCallback = new XPopupCallback() {
            @Override
            public void onCreated() {
                //弹窗创建完成
                Log.e("tag", "弹窗创建了");
            }

            @Override
            public void onShow() {
                //弹窗显示
                Log.e("tag", "onShow");
            }

            @Override
            public void onDismiss() {
                //弹窗销毁（比如 点击空白区域消失）
                Log.e("tag", "onDismiss");
            }
        };
        builder.setPopupCallback(interfaceCallback);
        String cancel = "返回";
        String confirm = "前往设置";
        OnConfirmListener confirmListener = new OnConfirmListener() {

            @Override
            public void onConfirm() {
                Intent intent = createAppSettingsIntent();
                startActivity(intent);
            }
        };
        builder.asConfirm("已尝试添加到桌面", "若添加失败，请前往系统设置，为校园驿站打开 桌面快捷方式 的权限", cancel, confirm, confirmListener, null, false).show();
    }

    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up opens the app details screen for this package; older levels use the legacy
        // settings class with the package as an extra.
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) { // above 2.3
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else if (apiLevel <= 8) { // below 2.3
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }

    /**
     * Runs on the main thread from the handler message. It uses the current title and url fields,
     * so a url rewritten during login interception is what the shortcut opens.
     */
    private void createShortcut() {

        //创建快捷方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addPinShortcut(this, title, url);
        } else {
            addLegacyShortcut(this, title, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 4 goes to uploadHandler, 1000 is the legacy file picker, 10086 is a child
        // web page, 200 is the collect dialog, and 1001 is the scanner.
        if (uploadHandler != null && requestCode == 4) {
            uploadHandler.onResult(resultCode, data);
        }
        // A cancelled or empty legacy pick answers the pending callback with null and stops here,
        // which keeps the data.getData() call below from running on null data.
        if ((null == data || resultCode != RESULT_OK)
                && null != filePathCallback
                && requestCode == 1000) { // 取消打开文件
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }
        if (resultCode == RESULT_OK && 10086 == requestCode) {
            // A child page that closed with RESULT_OK causes a reload, with the login flag cleared
            // first.
            loginCaptured = false;
            webView.reload();
        }

        if (requestCode == 200 && null != data) {
            // The collect screen returns a "msg" extra, which is shown as a toast.
            RxToast.info(data.getStringExtra("msg"));
        }

        if (requestCode == 1000) {
            if (null == this.filePathCallback) {
                return;
            }
            Uri uri = data.getData();
            this.filePathCallback.onReceiveValue(uri);
            this.filePathCallback = null;
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            final HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
            if (hmsScan != null) {
                // The scanned text is escaped and passed to the page's uploadScanId function,
                // posted to run on the main thread.
                String testFunctionId = hmsScan.originalValue;
                // 转义扫码内容后再拼入脚本，防止注入
                if (testFunctionId != null) {
                    testFunctionId = testFunctionId.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                String script = "javascript:uploadScanId('" + testFunctionId + "')";
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            }
        }
    }

    /**
     * Receives popup choices: 1 adds a shortcut, 2 shares and 3 collects. The API 24 requirement
     * comes from android.icu.text.SimpleDateFormat used in case 3.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setOnClickListener(int index) {
        switch (index) {
            case 1:
                // The icon download runs on a new thread; when it ends, iconLoader's handler
                // message calls createShortcut whatever the download result was.
                new Thread(iconLoader).start();
                showShortcutDialog();
                break;
            case 2:
                // While still on the start page the intent title is shared; after navigating, the
                // title of the last finished page is shared.
                if (currentUrl.equals(url)) {
                    shareContent(title, "", currentUrl);
                } else {
                    shareContent(pageTitle, "", currentUrl);
                }
                break;
            case 3:
                // The collect time is formatted with a pattern of year, month, day, hours, minutes
                // and seconds with literal Chinese unit characters.
                String dateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                Intent intent = new Intent(CommonWebActivity.this, DialogWebActivity.class);
                intent.putExtra("collectionId", collectionId);
                if (currentUrl.equals(url)) {
                    intent.putExtra("collectionTitle", title);
                    intent.putExtra("collectionUrl", currentUrl);
                } else {
                    intent.putExtra("collectionTitle", pageTitle);
                    intent.putExtra("collectionUrl", currentUrl);
                }
                intent.putExtra("collectionTime", dateTime);
                // Closes the popup first; the collect screen reports back through request 200.
                popupView.dismiss();
                startActivityForResult(intent, 200);
                break;
        }
    }

    @JavascriptInterface
    @Override
    public void startIdScan() {
        // Starts the scanner with request 1001 only when both storage and camera permission are
        // granted.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            ScanUtil.startScan(CommonWebActivity.this, 1001, new HmsScanAnalyzerOptions.Creator().create());
                        } else {
                            RxToast.info("请开启相应权限");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the keyboard listener first so that it cannot run against a destroyed view.
            // The web view is detached from its parent before destroy.
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.setWebViewClient(null);
                webView.removeAllViewsInLayout();
                webView.removeAllViews();

                webView.destroy();
                webView = null;
            }
            // Stops the location client, if one was ever created, and drops the reference.
            if(locationClient!=null){
                locationClient.onDestroy();
                locationClient = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    private void shareContent(String title, String description, String url) {
        // Shares the title and URL with an empty description; the image is the app launcher icon
        // decoded from resources.
        OnekeyShare oks = new OnekeyShare();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(description);
        oks.setImageData(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_app_launcher_mipmap));
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addPinShortcut(Context context, String shortTitle, String webUrl) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // Pinning only runs when the launcher supports pinned shortcuts; otherwise it is only
        // logged.
        boolean icon = ShortcutManagerCompat.isRequestPinShortcutSupported(context);//判断ShortcutManager是否支持桌面快捷方式。
        if (icon) {
            //用于pin确认成功的广播
            Intent pinnedShortcutCallbackIntent = new Intent(context, MyReceiver.class);
            // The broadcast to MyReceiver fires when the user confirms the pin.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The shortcut reopens this activity with the same "web_url" and "web_tile" keys that
            // initData reads.
            Intent shortcutInfoIntent = new Intent(context, CommonWebActivity.class);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.putExtra("web_url", webUrl);
            shortcutInfoIntent.putExtra("web_tile", shortTitle);

            ShortcutInfo shortcutInfo;
            if (iconBitmap != null) {
                //icon
                shortcutInfo = new ShortcutInfo.Builder(context, shortTitle)
                        .setIcon(Icon.createWithBitmap(iconBitmap))
                        .setShortLabel(shortTitle)
                        .setIntent(shortcutInfoIntent).build();
            } else {
                shortcutInfo = new ShortcutInfo.Builder(context, shortTitle)
                        .setIcon(Icon.createWithResource(this, R.mipmap.ic_app_launcher_mipmap)).setShortLabel(shortTitle)
                        .setIntent(shortcutInfoIntent).build();
            }

            shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());//pin该快捷方式
        } else {
            Log.d("----", "addShortCut: 不支持");
        }
    }

    public void addLegacyShortcut(Context context, String shortTitle, String webUrl) {
        // Before Android O, shortcuts are requested with the launcher's install broadcast; the
        // shortcut carries the downloaded bitmap or the launcher icon resource.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortTitle);

        if (iconBitmap != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        } else {
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_app_launcher_mipmap);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        }

        // A launcher-category MAIN intent pointing at this activity with the URL and title extras.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("web_tile", shortTitle);
        //需要开启快捷方式的页面
        intent.setClass(context, CommonWebActivity.class);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);//发广播即可
    }

    /**
     * Downloads the icon image with a GET and a 3000 ms connect timeout. A 200 or 201 response is
     * decoded into iconBitmap, which stays null when decodeByteArray cannot read the bytes.
     */
    private Runnable iconLoader = new Runnable() {
        // Kept as a field so the finally block can close it whichever path ran.
        private InputStream responseStream;

        @Override
        public void run() {
            try {
                // 构建HttpUrlConnection网络请求
                URL url = new URL(iconUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(3000);
                connection.setUseCaches(true);
                connection.connect();

                int responseCode = connection.getResponseCode();
                // 获取网络请求返回值
                if (responseCode == HttpURLConnection.HTTP_OK ||
                        responseCode == HttpURLConnection.HTTP_CREATED) {
                    // 请求成功
                    responseStream = connection.getInputStream(); // 获取字节输入流对象
                    byte[] byt = readStream(responseStream);
                    iconBitmap = BitmapFactory.decodeByteArray(byt, 0, byt.length); // 构建位图
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The shortcut message is sent in finally, so a failed download still produces a
                // shortcut with the default icon.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                if (responseStream != null) {
                    try {
                        responseStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Copies the stream in 512-byte chunks until read returns -1; for example, 1300 bytes arrive
     * as 512, 512 and 276. The input stream is closed here as well.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bios = new ByteArrayOutputStream();
        byte[] buff = new byte[512];
        int length;
        while ((length = is.read(buff)) != -1) {
            bios.write(buff, 0, length);
        }
        is.close();
        bios.close();
        return bios.toByteArray();
    }

    /**
     * Marquee scrolling needs single-line text and the selected state; focusability helps it keep
     * scrolling.
     */
    private void enableMarquee(TextView texView) {
        if (texView != null) {
            texView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            texView.setSingleLine(true);
            texView.setSelected(true); // enable
            texView.setFocusable(true); // enable
            texView.setFocusableInTouchMode(true); // enable
        }

    }

    @Override
    public void jumpToService(int jump) {
    }

    @JavascriptInterface
    @Override
    public void addDesktop(String title, String icon, String url, String ava, String tab) {
        // Opens a new instance that carries the icon, so its "more" popup offers the shortcut
        // entry. The ava argument is not used.
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        bundle.putString("web_icon", icon);
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void openAppOrSmallProgram(String form, String userName, String path, String size, String getPathParams) {
        //首先判断传入类型
        if (form == null) {
            return;
        }
        // Forms "4" and "5" launch an installed app by package name (path); "5" also sets
        // getPathParams as the intent data. The userName argument is kept as the download URL and
        // size as the file name.
        if (form.equals("4") || form.equals("5")) {
            //app 如果未安装则弹窗提示下载
            downloadUrl = userName;
            downloadFileName = size;
            try {
                if (form.equals("5")) {
                    if (path != null && getPathParams != null) {
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage(path);
                        intent2.setData(Uri.parse(getPathParams));
                        startActivity(intent2);
                    }
                } else if (path != null) {
                    Intent intent2 = getPackageManager().getLaunchIntentForPackage(path);
                    getActivity().startActivity(intent2);
                }
            } catch (Exception e) {
                // Launching throws, for example when setData runs on the null intent returned for
                // a package that is not installed. A download prompt then appears when both
                // download values are present.
                if (userName != null && size != null) {
                    Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("提示").setMessage("应用还未下载，是否下载？").setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            switch (which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE. The file download service
                                // starts only when both fields are non-empty; otherwise an error
                                // toast is shown.
                                case -1:
                                    String url = downloadUrl;
                                    String name = downloadFileName;
                                    if (url != null && name != null && !url.equals("") && !name.equals("")) {
                                        RxToast.info("下载中");
                                        Intent intent = new Intent(CommonWebActivity.this, DownLoadFileService.class);
                                        intent.putExtra("download_url", url);
                                        intent.putExtra("file_name", name);
                                        getActivity().startService(intent);
                                        return;
                                    }

                                    RxToast.info("应用获取失败");
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } else {
            // Form "3" opens a WeChat mini program using userName and path; any other form is
            // ignored.
            if (form.equals("3")) {
                try {
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;
                    req.miniprogramType = 0;
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    RxToast.info("打开小程序错误");
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive button of a dialog that uses this activity as its listener. It checks the
        // stored download fields, then starts DownLoadAppService with a fixed id of 10.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String appUrl = downloadUrl;
            String appName = downloadFileName;
            if (appUrl == null || appName == null || appUrl.equals("") || appName.equals("")) {
                RxToast.info("应用获取失败");
                return;
            }
            RxToast.info("下载中");
            Intent intent = new Intent(this, DownLoadAppService.class);
            Bundle bundle = new Bundle();
            bundle.putString("download_url", downloadUrl);
            bundle.putInt("download_id", 10);
            bundle.putString("download_file", downloadFileName);
            intent.putExtras(bundle);
            startService(intent);
        }
    }

    /**
     * Gives inner classes and callbacks a plain way to reach this activity.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onIgnored() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix. The place string joins province, city, district,
            // street number and address with commas; the coordinate is "longitude,latitude", for
            // example "120.1,30.2".
            if (aMapLocation.getErrorCode() == 0) {
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                String streetNumber = aMapLocation.getStreetNum();
                String address = aMapLocation.getAddress();
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                RxLogTool.e(TAG, "当前省份--->" + province + ",当前城市--->" + city + ",当前城区--->" + district + "，当前街道--->" + streetNumber + ",当前地址---->" + address + ",经度-->" + longitude + ",纬度--->" + latitude);
                String place = province + "," + city + "," + district + "," + streetNumber + "," + address;
                String coordinate = longitude + "," + latitude;
                if (locationClient != null) {
                    // Stops updates after the first good fix, so each startLocation call from the
                    // page yields one result.
                    locationClient.stopLocation();
                }
                JSONObject o = new JSONObject();
                o.put("place", place);
                o.put("coordinate", coordinate);
                RxLogTool.e(TAG, "当前定位---->" + o.toString());
                // The JSON text is passed in single quotes to the page's getCurrentLocation
                // function.
                webView.loadUrl("javascript:getCurrentLocation('" + o.toString() + "')");
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
