/*
 * Shows one web page in an X5 WebView inside a pull-to-refresh layout, and lets page scripts call
 * native code through a JavaScript interface named "android". Page scripts use the annotated
 * bridge methods to open more pages in CommonWebActivity, set badges, pin home-screen shortcuts,
 * launch other apps or WeChat mini programs, and log out. The WebViewClient watches outgoing
 * requests for the portal login address. On the home tab it signs in again with stored credentials
 * through blocking HTTP calls, then reloads. Fields such as url, hasCaughtLogin, the shortcut
 * fields and the download fields are shared between bridge calls, worker threads and the UI
 * thread. The fragment must be created through newInstance, because initView reads those arguments
 * before onViewCreated loads the page.
 */
package com.belsario.newlzcs.web.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.ui.activity.CommonWebActivity;
import com.belsario.newlzcs.mvp.ui.activity.LoginActivity;
import com.belsario.newlzcs.mvp.ui.activity.SettingActivity;
import com.belsario.newlzcs.mvp.ui.activity.ShowQrcodeActivity;
import com.belsario.newlzcs.utils.AppUtils;
import com.belsario.newlzcs.utils.broadcast.MyReceiver;
import com.belsario.newlzcs.utils.imp.BadgeUpdateCallback;
import com.belsario.newlzcs.utils.imp.JumpToServiceCallback;
import com.belsario.newlzcs.utils.imp.WebWithAndroidInterface;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.service.DownLoadFileService;
import com.belsario.newlzcs.utils.widget.WebViewRefresh;
import com.belsario.newlzcs.utils.widget.X5WebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.view.RxToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Response;

/**
 * Acts as the JavaScript bridge, through WebWithAndroidInterface, and as a dialog click listener
 * whose onClick starts the app download service. Host screens configure it through the setter
 * methods and reloadPage.
 */
public class WebFragment extends BaseFragment implements WebWithAndroidInterface, DialogInterface.OnClickListener {

    /**
     * Address from the "url" argument, loaded on start and on pull-to-refresh. The non-home login
     * interception reloads it too. After a successful home-tab re-login it is replaced by the
     * portal login URL carrying the new token, so later refreshes use that URL.
     */
    private String url;
    private X5WebView webView;
    private WebViewRefresh refreshLayout;
    private ProgressBar progressBar;
    private FrameLayout contentContainer;
    private String pageTitle;
    /**
     * Last parsed token response. The validate step fills it, and the get-token step overwrites
     * it. Both shouldInterceptRequest overloads write it from their own threads.
     */
    private ResponseAccessToken accessTokenResponse;
    /**
     * Lets one login interception start one re-login attempt. It is set to true when the login
     * request is first seen. It is cleared by failures, pull-to-refresh, resetLoginFlag and a
     * successful 10010 activity result, and any of these allows the next attempt.
     */
    public boolean hasCaughtLogin = false;
    /**
     * Icon address given by addPress and downloaded by loadIcon on a worker thread.
     */
    private String iconUrl;
    private String shortcutUrl;
    private String shortcutTitle;
    /**
     * Bitmap decoded by loadIcon. While it is null, both shortcut paths fall back to
     * R.drawable.ic_logo.
     */
    private Bitmap shortcutIcon;
    /**
     * Must be set before page script calls setBadge, because setBadge calls it without a null
     * check.
     */
    private BadgeUpdateCallback badgeCallback;
    private String homeTitle;
    /**
     * Download address and file name saved by openAppOrSmallProgram for types "4" and "5". They
     * are read later by the download dialog's button handlers.
     */
    private String downloadUrl;
    private String downloadFileName;
    private JumpToServiceCallback jumpCallback;
    /**
     * Decimal text of the last value passed to setMessageType2. onPageFinished sends it again so
     * that each newly loaded page receives it.
     */
    private String messageType;
    /**
     * Receives file-chooser requests from the WebChromeClient. It must be set before a page opens
     * a file input, and setFileChooser ignores null.
     */
    private FileChooserCallback fileChooser;
    //首页地址
    private String firstPageUrl;
    //是否首次加载首页地址
    private boolean firstLoad = true;
    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that creates the fragment. This brings the shortcut request back from the icon
     * thread. Message what == 1 is the only one handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                createShortcut();
            }
        }
    };

    /**
     * Started on a new thread by addPress. It GETs iconUrl with a 3 second connect timeout, and on
     * 200 or 201 decodes the body into shortcutIcon. Its finally block sends message 1 in every
     * case, so a shortcut is still requested when the URL is malformed, the server fails or
     * decoding returns null. In those cases the last stored icon or the default logo is used.
     */
    private Runnable loadIcon = new Runnable() {

        // Kept as a field so the finally block can close the stream opened inside the try.
        private InputStream inputStream;

        @Override
        public void run() {
            try {
                URL url = new URL(iconUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(3000);
                connection.setUseCaches(true);
                connection.connect();
                int reponseCode = connection.getResponseCode();
                // Responses other than 200 and 201 leave shortcutIcon unchanged. Control then
                // falls through to the finally block.
                if (reponseCode == HttpURLConnection.HTTP_OK || reponseCode == HttpURLConnection.HTTP_CREATED) {
                    inputStream = connection.getInputStream();

                    byte[] bytes = readStream(inputStream);

                    shortcutIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Sending the message before closing the stream means the shortcut request is
                // queued even if closing fails.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Copies the stream into memory in 512-byte reads until read returns -1, closes the input, and
     * returns the collected bytes. For example, a 1300-byte body arrives as reads of 512, 512 and
     * 276 bytes. An empty stream gives a zero-length array.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] temp = new byte[512];
        int len = -1;
        while ((len = inputStream.read(temp)) != -1) {
            out.write(temp, 0, len);
        }
        inputStream.close();
        out.close();
        return out.toByteArray();
    }

    /**
     * Splits a Cookie header on ";" and trims each part. For the first part that contains prefix,
     * it returns the text after prefix.length() characters. For "a=1; iPlanetDirectoryPro=XYZ"
     * with prefix "iPlanetDirectoryPro=", it returns "XYZ". A null header or no match returns "".
     */
    private String extractCookie(String prefix, String cookies) {
        try {
            if (cookies != null) {
                String[] arr = cookies.split(";");
                if (arr != null) {
                    for (String item : arr) {
                        item = item.trim();
                        if (item.contains(prefix)) {
                            return item.substring(prefix.length());
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called when loading reaches 100 percent. The null check covers the case where the chrome
     * client fires before onViewCreated has found the bar.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Applies the X5 settings used by every page in this fragment. It is called once per
     * onViewCreated, before the first loadUrl.
     */
    private void configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // File access, universal file-URL access and password saving are turned off, while
        // JavaScript stays on for the bridge.
        settings.setAllowFileAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        //对于一些特殊的网址需要添加这个才会加载不出来,对浏览器做个声明
        settings.setUserAgentString(settings.getUserAgentString() + ";exampleapp");
        //支持通过js打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置屏幕自适应
        settings.setUseWideViewPort(true);
        // Works with setUseWideViewPort so that wide pages are scaled out to fit the screen width
        // on first display.
        settings.setLoadWithOverviewMode(true);
        //支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through setBuiltInZoomControls, but the on-screen zoom buttons
        // are hidden.
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持多窗体
        settings.supportMultipleWindows();
        //图片加载放到最后来加载渲染
        settings.setLoadsImagesAutomatically(false);
        // X5 exposes its real Android view through getView, so over-scroll must be set on that
        // view and not on the wrapper.
        View view = webView.getView();
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        //缓存相关的
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(0);
        // Sets no practical limit on the application cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The cache path is set only when the activity and its external cache directory exist.
        // Otherwise the engine keeps its default location.
        if (getActivity() != null && getActivity().getExternalCacheDir() != null && getActivity().getExternalCacheDir().getAbsolutePath() != null) {
            settings.setAppCachePath(getActivity().getExternalCacheDir().getAbsolutePath() + File.separator + "exampleappweb");
        }
    }

    /**
     * Puts url, title and homeTitle into the arguments Bundle under the same keys that initView
     * reads back.
     */
    public static WebFragment newInstance(String url, String title, String homeTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("homeTitle", homeTitle);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on mHandler's thread after loadIcon finishes. Android 8.0 and later (API 26) use the
     * pin-shortcut API, and older systems use the launcher install broadcast.
     */
    private void createShortcut() {
        //如果手机系统版本大于Android8.0 使用新的接口来创建快捷方式,否则使用旧的创建方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addPinShortcut(getContext(), shortcutTitle, shortcutUrl);
        } else {
            addLegacyShortcut(getContext(), shortcutTitle, shortcutUrl);
        }
    }

    /**
     * Uses id as both the ShortcutInfo ID and its short label, so the page title passed to
     * addPress names the shortcut. The launch intent opens CommonWebActivity with web_url and
     * web_tile extras; web_tile comes from the shortcutTitle field. If the launcher cannot pin
     * shortcuts, the request is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addPinShortcut(Context activityContext, String id, String url) {
        ShortcutManager shortcutManager = (ShortcutManager) activityContext.getSystemService(Context.SHORTCUT_SERVICE);
        //检查当前启动器是否支持固定快捷方式
        boolean isRequestPinSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(activityContext);
        if (isRequestPinSupported) {
            //快捷方式的意图
            Intent shortcutInfoIntent = new Intent(activityContext, CommonWebActivity.class);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.putExtra("web_url", url);
            shortcutInfoIntent.putExtra("web_tile", shortcutTitle);
            ShortcutInfo shortcutInfo;
            if (shortcutIcon != null) {
                shortcutInfo = new ShortcutInfo.Builder(activityContext, id)
                        .setIcon(Icon.createWithBitmap(shortcutIcon))
                        .setShortLabel(id)
                        .setIntent(shortcutInfoIntent)
                        .build();
            } else {
                shortcutInfo = new ShortcutInfo.Builder(activityContext, id)
                        .setIcon(Icon.createWithResource(getContext(), R.drawable.ic_logo))
                        .setShortLabel(id)
                        .setIntent(shortcutInfoIntent)
                        .build();
            }
            //创建一个广播
            Intent shortCutCallBackIntent = new Intent(activityContext, MyReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every pin
            // request. When a shortcut is pinned, the system sends this broadcast to MyReceiver.
            PendingIntent shortCutCallbackPendingIntent = PendingIntent.getBroadcast(activityContext, 0, shortCutCallBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(shortcutInfo, shortCutCallbackPendingIntent.getIntentSender());
        } else {
            Log.d("----", "addShortCut: 不支持");
        }
    }

    /**
     * Builds the INSTALL_SHORTCUT broadcast used by launchers before API 26. It carries the bitmap
     * when one was downloaded, or else a resource reference to ic_logo. Its launch intent is a
     * MAIN/LAUNCHER intent for CommonWebActivity with the same web_url and web_tile extras as the
     * pinned version. It requires the fragment to be attached, because it sends through
     * getActivity().
     */
    public void addLegacyShortcut(Context activityContext, String id, String url) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, id);
        if (shortcutIcon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
        } else {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activityContext, R.drawable.ic_logo);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }

        Intent shortcutInfoIntent = new Intent(Intent.ACTION_MAIN);
        shortcutInfoIntent.putExtra("web_url", url);
        shortcutInfoIntent.putExtra("web_tile", shortcutTitle);
        shortcutInfoIntent.setClass(activityContext, CommonWebActivity.class);
        shortcutInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfoIntent);
        getActivity().sendBroadcast(shortcut);
    }

    /**
     * Bridge call that closes the whole host activity, not just this page's history.
     */
    @Override
    public void GoBack() {
        getActivity().finish();
    }

    @Override
    public void changeTitle(String title) {

    }

    /**
     * Posting to the view queues the script call on the UI thread, so callers on any thread can
     * use it. It calls the page's own notifyScroll function and does nothing once onDestroy has
     * cleared webView.
     */
    public void notifyScroll2() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:notifyScroll()");
                }
            });
        }
    }

    /**
     * Loads the given address without changing the url field, so pull-to-refresh still goes back
     * to the stored url. The load is posted to the view's UI thread.
     */
    public void reloadPage(String url) {
        if (webView != null) {
            RxLogTool.e(TAG, "当前webFragment重新加载了--->" + url);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    public void setBadgeCallback(BadgeUpdateCallback badgeCallback) {
        this.badgeCallback = badgeCallback;
    }

    /**
     * Clears the re-login guard so that the next request to the portal login address triggers a
     * new token check.
     */
    public void resetLoginFlag() {
        this.hasCaughtLogin = false;
    }

    public void setJumpCallback(JumpToServiceCallback jumpCallback) {
        this.jumpCallback = jumpCallback;
    }

    /**
     * Stores the value and pushes it to the current page. For example, type 3 produces
     * "javascript:setMessageType('3')". Because onPageFinished sends the stored value again, it
     * also reaches pages that finish loading later.
     */
    public void setMessageType2(int type) {
        this.messageType = String.valueOf(type);
        final String url = "javascript:setMessageType('" + messageType + "')";
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }


    /**
     * Ignores null, so once a chooser is set it can be replaced but not cleared.
     */
    public void setFileChooser(FileChooserCallback fileChooser) {
        if (null != fileChooser) {
            this.fileChooser = fileChooser;
        }
    }

    @JavascriptInterface
    @Override
    public void startIdScan() {

    }

    /**
     * Passes the page's badge count straight to the host. The host must have called
     * setBadgeCallback first.
     */
    @JavascriptInterface
    @Override
    public void setBadge(int number) {
        badgeCallback.updateBadge(number);
    }

    /**
     * Opens SettingActivity from page script.
     */
    @JavascriptInterface
    @Override
    public void openSetting() {
        RxActivityTool.skipActivity(getContext(), SettingActivity.class);
    }


    /**
     * Reads the "userName" preference and passes it to the page's demoInit function. The load is
     * posted so it runs on the view's UI thread, not on the thread that made the bridge call.
     */
    @JavascriptInterface
    @Override
    public void uploadUserName() {
        final String js = "javascript:demoInit('" + RxSPTool.getContent(getActivity(), "userName") + "')";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }


    /**
     * Forwards the service id to the host only if a jump callback was set; otherwise the call is
     * dropped.
     */
    @JavascriptInterface
    @Override
    public void jumpToService(int id) {
        if (jumpCallback != null) {
            jumpCallback.jumpToService(id);
        }
    }


    /**
     * 注销iPlanetDirectoryPro票据
     */
    @JavascriptInterface
    @Override
    public void gotoLogin() {
        // Reads the iPlanetDirectoryPro value from the cookies for this fragment's url and posts
        // it to loginUrl + "/v2/delTicket". Only an HTTP 200 clears all cookies, resets the
        // hasLogin and hasProtocol preferences and restarts at LoginActivity with every other
        // activity finished. Any other code shows a toast, and a request error is only logged.
        String cookieString = CookieManager.getInstance().getCookie(url);
        String iPlanetValue = extractCookie("iPlanetDirectoryPro=", cookieString);
        String deLoginTicket = RxSPTool.getContent(getActivity(), "loginUrl") + "/v2/delTicket";
        OkGo.<String>post(deLoginTicket)
                .tag(this)
                .params("iPlanetDirectoryPro", iPlanetValue)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        RxLogTool.e(TAG, response.message());
                    }

                    @Override
                    public void onSuccess(final com.lzy.okgo.model.Response<String> response) {
                        // The outcome is handled on the UI thread because it shows toasts and
                        // changes activities. It requires the fragment to still be attached when
                        // the response arrives.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSuccessful()) {
                                    int code = response.code();
                                    if (200 == code) {
                                        CookieManager.getInstance().removeAllCookie();
                                        RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                        RxSPTool.putBoolean(getActivity(), "hasProtocol", false);
                                        RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                                    } else {
                                        RxToast.info("注销失败，错误码" + code);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Packs the page's options into CommonWebActivity extras: the colour goes under "web_icon",
     * and "web_tab" is added only when back is non-empty. The activity is started without a
     * result, so returning from it does not reload this page.
     */
    @JavascriptInterface
    @Override
    public void openWebWithFlag(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", isShare);
        bundle.putString("web_collection", isCollection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", menuColor);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the same extras as openWebWithFlag but starts the page for result 10010. A RESULT_OK
     * return then resets hasCaughtLogin and reloads this WebView in onActivityResult.
     */
    @JavascriptInterface
    @Override
    public void openWebWithFlagT(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", isShare);
        bundle.putString("web_collection", isCollection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", menuColor);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }


    /**
     * Uses the same extras and the same request code 10010 as openWebWithFlagT, so it triggers the
     * same reload on RESULT_OK.
     */
    @JavascriptInterface
    @Override
    public void openWebFlagAndRefresh(String title, String url, String back, String menuColor, String isShare, String isCollection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", isShare);
        bundle.putString("web_collection", isCollection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", menuColor);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void startLocation() {

    }

    /**
     * Opens ShowQrcodeActivity with the account under "user_name" and the colour under "qr_color".
     */
    @JavascriptInterface
    @Override
    public void showQrCode(String account, String color) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", account);
        bundle.putString("qr_color", color);

        Intent intent = new Intent(getActivity(), ShowQrcodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Passes only title, url and, when non-empty, back. isReload is not read. Request code 10010
     * reloads this page on a RESULT_OK return.
     */
    @JavascriptInterface
    @Override
    public void openWebWithRefresh(String title, String url, String isReload, String back) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    @JavascriptInterface
    @Override
    public void closeOrigin() {

    }

    @Override
    public void closeOriginWithMsg(String msg) {

    }

    /**
     * Stores the title, icon address and target address, then fetches the icon on a new thread.
     * The shortcut itself is created later, when loadIcon's message reaches mHandler. These fields
     * must not change before then, because createShortcut reads them at that point.
     */
    @JavascriptInterface
    @Override
    public void addPress(String title, String iconUrl, String url) {
        shortcutTitle = title;
        this.iconUrl = iconUrl;
        this.shortcutUrl = url;
        Thread thread = new Thread(loadIcon);
        thread.start();
    }

    /**
     * Creates no shortcut. It opens CommonWebActivity with the title, the address, the icon
     * address under "web_icon" and "web_tab" when back is non-empty. isReload is not read.
     */
    @JavascriptInterface
    @Override
    public void addDesktop(String title, String iconUrl, String url, String isReload, String back) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        bundle.putString("web_icon", iconUrl);

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the page for result 1314. When it returns RESULT_OK, onActivityResult reads its
     * integer "type" extra and forwards it to jumpCallback.
     */
    @JavascriptInterface
    @Override
    public void openWeb(String title, String url, String isReload, String back) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(back)) {
            bundle.putString("web_tab", back);
        }

        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1314);
    }

    /**
     * Dispatches on type, and any other type value or a null type does nothing. "4" launches the
     * package named by screen. "5" launches that package with backId as its data URI. "3" opens a
     * WeChat mini program with id as its original ID and screen as its page path. For "4" and "5",
     * id and backType are saved first as the download URL and file name.
     */
    @JavascriptInterface
    @Override
    public void openAppOrSmallProgram(String type, String id, String screen, String backType, String backId) {
        if (type != null) {
            if (type.equals("4") || type.equals("5")) {
                this.downloadUrl = id;
                this.downloadFileName = backType;
                try {
                    if (type.equals("5")) {
                        if(screen!=null&&backId!=null){
                            // An uninstalled package gives a null launch intent, so setData or
                            // startActivity throws. The catch block turns that exception into the
                            // download prompt.
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(screen);
                            intent.setData(Uri.parse(backId));
                            getActivity().startActivity(intent);
                        }
                    } else {
                        if(screen!=null){
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(screen);
                            getActivity().startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    // The prompt appears only when both a download URL and a file name were
                    // supplied; otherwise the failure is silent.
                    if (id != null && backType != null) {
                        Dialog dialog = new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("应用还未下载，是否下载？")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button checks that both saved values are
                                        // non-null and non-empty, then starts DownLoadFileService
                                        // with extras download_url and file_name. If either value
                                        // is missing, it shows a failure toast instead.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            String downloadUrl1 = downloadUrl;
                                            String downloadFileName1 = downloadFileName;
                                            if (downloadUrl == null || downloadFileName1 == null || downloadUrl1.equals("") || downloadFileName1.equals("")) {
                                                RxToast.info("应用获取失败");
                                            } else {
                                                RxToast.info("下载中");
                                                Intent intent = new Intent(getContext(), DownLoadFileService.class);
                                                intent.putExtra("download_url", downloadUrl1);
                                                intent.putExtra("file_name", downloadFileName1);
                                                getActivity().startService(intent);
                                            }
                                        }
                                    }
                                }).create();
                        // Touching outside the dialog does not dismiss it, so only the two buttons
                        // close it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            } else if (type.equals("3")) {
                try {
                    // Any failure while building or sending the mini-program request is caught and
                    // shown as a toast.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = id; // 填小程序原始id
                    req.path = screen;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    msgApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    RxToast.info("打开小程序错误");
                }
            }
        }
    }

    /**
     * RESULT_OK for 10010 clears the re-login guard and reloads the current page. RESULT_OK for
     * 1314 forwards the returned "type" extra to jumpCallback, defaulting to 0. It does this only
     * when both the callback and data are present. Other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && 10010 == requestCode) {
            hasCaughtLogin = false;
            webView.reload();
        } else if (resultCode == Activity.RESULT_OK && 1314 == requestCode) {
            if (jumpCallback != null) {
                if (data != null) {
                    int id = data.getIntExtra("type", 0);
                    jumpCallback.jumpToService(id);
                }
            }
        }
    }

    /**
     * Checks the saved values the same way as the in-dialog listener, but starts
     * DownLoadAppService instead. It passes a Bundle with download_url, download_file and a fixed
     * download_id of 10.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String downloadUrl1 = downloadUrl;
            String downloadFileName1 = downloadFileName;
            if (downloadUrl == null || downloadFileName1 == null || downloadUrl1.equals("") || downloadFileName1.equals("")) {
                RxToast.info("应用获取失败");
            } else {
                RxToast.info("下载中");
                Intent intent = new Intent(getActivity(), DownLoadAppService.class);
                Bundle bundle = new Bundle();
                bundle.putString("download_url", downloadUrl);
                bundle.putInt("download_id", 10);
                bundle.putString("download_file", downloadFileName);
                intent.putExtras(bundle);
                getActivity().startService(intent);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    /**
     * Reads the arguments set by newInstance, so getArguments() must be non-null. homeTitle must
     * also be set, because the request interceptors call homeTitle.equals.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        url = bundle.getString("url", null);
        pageTitle = bundle.getString("title", null);
        homeTitle = bundle.getString("homeTitle", null);
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }


    /**
     * Stops loading, detaches children and the client, stops cookie sync, destroys the view and
     * sets the field to null. After that, the null-checked public methods do nothing. The
     * try/finally makes sure super.onDestroy runs even if teardown throws.
     */
    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.stopLoading();
                //移除WebView
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }


    /**
     * Reuses an existing WebView when the fragment's view is recreated, so page state survives.
     * The view is detached from its old parent before being added to the new content container.
     * After wiring the clients and the bridge, it loads url.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
        refreshLayout = (WebViewRefresh) view.findViewById(R.id.refresh_layout);
        if (webView == null) {
            webView = new X5WebView(getActivity());
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            // A view can have only one parent, so the old container is emptied before addView.
            // Otherwise addView would throw IllegalStateException.
            parent.removeAllViews();
        }
        contentContainer.addView(webView);
        configureWebSettings(webView);
        // Exposes this fragment to page scripts as window.android. Only methods marked
        // @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {

            // Mirrors the page's 0–100 progress on the bar and hides the bar at 100.
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (progress == 100) {
                    hideProgress();
                }
                super.onProgressChanged(webView, progress);
            }

            // Hands the request to fileChooser and returns true. Returning true tells the WebView
            // that filePathCallback will be answered through that delegate, so fileChooser must be
            // set.
            @Override
            @SuppressLint("CheckResult")
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooser.showFileChooser(mWebView, filePathCallback, fileChooserParams);
                return true;
            }

            // The older single-Uri chooser entry point, forwarded to openFileChooser2.
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                fileChooser.openFileChooser2(filePathCallback, acceptType, capture);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String s) {
                super.onLoadResource(view, s);
            }

            //页面加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {
                //首页要单独处理加载逻辑,
                if (!TextUtils.isEmpty(firstPageUrl) && "首页".equals(pageTitle)) {
                    // For the home tab with a firstPageUrl, the first load that finishes at 100
                    // percent triggers one extra load of firstPageUrl. Clearing firstLoad first
                    // stops that load from triggering another.
                    if (webView.getProgress() == 100 && firstLoad) {
                        firstLoad = false;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(firstPageUrl);
                            }
                        });
                    }
                }
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh animation whenever any page finishes.
                refreshLayout.finishRefresh();
                // configureWebSettings turns image loading off so text renders first. It is
                // switched on after the first page finishes and stays on.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                // Sends the stored message type to every page that finishes loading, as long as
                // setMessageType2 has stored one.
                if (messageType != null && !messageType.isEmpty()) {
                    final String js = "javascript:setMessageType('" + messageType + "')";
                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(js);
                            }
                        });
                    }
                }

            }

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            //https证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops the load, so pages with certificate errors are not
                // shown.
                handler.cancel();
            }

            // Returns true on every path, so the WebView never navigates by itself. "tel:" links
            // open the dialer. Addresses starting with "http", which includes https, go to an
            // outside app when AppUtils.isSchoolPage rejects them against this fragment's url.
            // Everything else loads in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http") && !AppUtils.isSchoolPage(getActivity(), url, WebFragment.this.url)) {
                    // 学校以外的页面交给浏览器, 不带 android 接口
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // This three-argument overload and the two-argument one below contain the same logic,
            // so any change to the login flow must be made in both.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extras) {
                // Builds the login prefix from the stored "loginUrl" so that exactly one slash
                // comes before "login?service=". A base of B gives B/login?service=, and a base of
                // B/ gives the same result.
                String protalLoginUrl = RxSPTool.getContent(getActivity(), "loginUrl");
                if (!protalLoginUrl.endsWith("/")) {
                    protalLoginUrl = protalLoginUrl + "/login?service=";
                } else {
                    protalLoginUrl = protalLoginUrl + "login?service=";
                }
                final String currentUrl = request.getUrl().toString();
                RxLogTool.d("----", "protalLoginUrl:" + protalLoginUrl + ",currentUrl:" + currentUrl + ",hasCathLoginUrl:" + hasCaughtLogin);
                //非首页拦截到登录请求时,重新加载原地址
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(protalLoginUrl) && !homeTitle.equals(pageTitle)) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }
                // On the home tab, only the first login request starts the re-login.
                // hasCaughtLogin is set before any network call so that later login requests pass
                // through while it runs.
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(protalLoginUrl) && !hasCaughtLogin && homeTitle.equals(pageTitle)) {
                    RxLogTool.d("----", "抓取到登录的请求--->" + currentUrl);
                    hasCaughtLogin = true;
                    final String token = RxSPTool.getContent(getActivity(), "accessToken");
                    final String password = RxSPTool.getContent(getActivity(), "mobileBt");
                    final String clientID = RxSPTool.getContent(getActivity(), "clientId");
                    try {
                        //1、从本地获取access_token,并调用后台校验接口,有效则登录并刷新Token,否则重新获取Token
                        String verifyVersion = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/validate_token";
                        // execute() is synchronous and blocks the thread that is running
                        // shouldInterceptRequest until the validate call returns.
                        Response response2 = OkGo.post(verifyVersion)
                                .tag(this)
                                .params("access_token", token)
                                .params("mobileBT", password)
                                .execute();
                        if (response2.body() != null) {
                            String proData = response2.body().string();
                            accessTokenResponse = JSON.parseObject(proData, ResponseAccessToken.class);
                        }
                        if (accessTokenResponse != null) {
                            RxLogTool.d("----", "shouldInterceptRequest中校验Token返回数据---->" + accessTokenResponse.getCode());
                            // The code is compared as the string "200". A valid token reloads the
                            // intercepted URL through the UI thread and then refreshes the token
                            // asynchronously.
                            if ("200".equals(accessTokenResponse.getCode())) {//有效期之内
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hasCaughtLogin = true;
                                        //都直接加载改页面
                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl(currentUrl);
                                            }
                                        });
                                    }
                                });
                                // A refresh that fails or returns unparseable data clears
                                // hasCaughtLogin so a later login request can try again. A
                                // successful refresh is only logged.
                                String refreshUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/refresh_token";
                                OkGo.<String>post(refreshUrl)
                                        .tag(this)
                                        .params("access_token", token)
                                        .params("mobileBT", password)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                                super.onError(response);
                                                hasCaughtLogin = false;
                                            }

                                            @Override
                                            public void onSuccess(final com.lzy.okgo.model.Response<String> response) {
                                                ResponseAccessToken responseAccessToken = JSON.parseObject(response.body(), ResponseAccessToken.class);
                                                if (responseAccessToken != null) {
                                                    RxLogTool.d("------", "WebFragment刷新了Token有效期" + responseAccessToken.getCode());
                                                } else {
                                                    hasCaughtLogin = false;
                                                }
                                            }
                                        });
                            } else {//不在有效期
                                //2、重新获取access_token
                                final String username = RxSPTool.getContent(getActivity(), "userName");
                                final String passwordGet = RxSPTool.getContent(getActivity(), "passWord");
                                String getTokenUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/getAccessToken";
                                Response response = OkGo.post(getTokenUrl)
                                        .tag(this)
                                        .params("username", username)
                                        .params("password", passwordGet)
                                        .params("clientId", clientID)
                                        .params("redirectUrl", RxSPTool.getContent(getActivity(), "homeBaseUrl"))
                                        .params("mobileBT", password)
                                        .execute();
                                if (response != null) {
                                    if (response.body() != null) {
                                        String tokenStreamData = response.body().string();
                                        accessTokenResponse = JSON.parseObject(tokenStreamData, ResponseAccessToken.class);
                                    }
                                    RxLogTool.d("----", "shouldInterceptRequest中获取Token操作时成功--->" + accessTokenResponse.getCode());
                                    // With a new token, the profile is fetched. If the profile
                                    // call fails or the token request does not return "200",
                                    // cookies are cleared, hasLogin is set to false and the app
                                    // restarts at LoginActivity.
                                    if ("200".equals(accessTokenResponse.getCode())) {
                                        //去获取用户账号信息,成功后+统一门户,如果失败则移除的后的cookie
                                        String requestMobileUserInfoUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/profileUser";
                                        Response profileRespons = OkGo.post(requestMobileUserInfoUrl)
                                                .tag(this)
                                                .params("access_token", accessTokenResponse.getAccess_token())
                                                .params("mobileBT", password)
                                                .execute();
                                        if (profileRespons != null) {
                                            if (profileRespons.body() != null) {
                                                String proData = profileRespons.body().string();
                                                ResponseUser userinfo = JSON.parseObject(proData, ResponseUser.class);
                                                // After the profile succeeds, the new token and
                                                // mobileBt are saved. The code then builds loginUrl
                                                // + "/login?service=" + homeBaseUrl with
                                                // access_token and mobileBT appended, stores it in
                                                // url and loads it. Pull-to-refresh then reuses that
                                                // address.
                                                if ("200".equals(userinfo.getCode())) {
                                                    hasCaughtLogin = true;
                                                    RxSPTool.putContent(getActivity(), "accessToken", accessTokenResponse.getAccess_token());
                                                    RxSPTool.putContent(getActivity(), "mobileBt", password);
                                                    String homeUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/login?service=" + RxSPTool.getContent(getActivity(), "homeBaseUrl") + "&access_token=" + accessTokenResponse.getAccess_token() + "&mobileBT=" + password;
                                                    RxLogTool.d("----", "shouldInterceptRequest中门户登录成功返回200");
                                                    url = homeUrl;
                                                    //如果当前已经跳转到登录页面了，需要重新加载当前页面
                                                    webView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            webView.loadUrl(homeUrl);
                                                        }
                                                    });
                                                } else {
                                                    RxLogTool.d("----", "shouldInterceptRequest中门户登录失败返回" + userinfo.getCode() + ",--->" + userinfo.getMessage());
                                                    CookieManager.getInstance().removeAllCookie();
                                                    RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                                    RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                                                }
                                            }
                                        } else {
                                            hasCaughtLogin = false;
                                        }
                                    } else {
                                        RxLogTool.e("----", "shouldInterceptRequest中获取Token操作返回code--->" + accessTokenResponse.getCode());
                                        CookieManager.getInstance().removeAllCookie();
                                        RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                        RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                                    }
                                } else {
                                    hasCaughtLogin = false;
                                }
                            }

                        } else {
                            hasCaughtLogin = false;
                        }
                        // Returning null tells the WebView to load the intercepted request itself,
                        // after the re-login steps above have run.
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Requests other than the first home-tab login request go to the default handling.
                return super.shouldInterceptRequest(view, request, extras);
            }

            // Two-argument overload with the same steps as the one above. Here the profile
            // response is checked for null and for a null body in one condition.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String protalLoginUrl = RxSPTool.getContent(getActivity(), "loginUrl");
                if (!protalLoginUrl.endsWith("/")) {
                    protalLoginUrl = protalLoginUrl + "/login?service=";
                } else {
                    protalLoginUrl = protalLoginUrl + "login?service=";
                }
                final String currentUrl = request.getUrl().toString();
                RxLogTool.d("----", "protalLoginUrl:" + protalLoginUrl + ",currentUrl:" + currentUrl + ",hasCathLoginUrl:" + hasCaughtLogin);
                //非首页拦截到登录请求时,重新加载原地址
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(protalLoginUrl) && !homeTitle.equals(pageTitle)) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                }
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(protalLoginUrl) && !hasCaughtLogin && homeTitle.equals(pageTitle)) {
                    RxLogTool.d("----", "抓取到登录的请求--->" + currentUrl);
                    hasCaughtLogin = true;
                    final String token = RxSPTool.getContent(getActivity(), "accessToken");
                    final String password = RxSPTool.getContent(getActivity(), "mobileBt");
                    final String clientID = RxSPTool.getContent(getActivity(), "clientId");
                    try {
                        //1、从本地获取access_token,并调用后台校验接口,有效则登录并刷新Token,否则重新获取Token
                        String verifyVersion = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/validate_token";
                        Response response2 = OkGo.post(verifyVersion)
                                .tag(this)
                                .params("access_token", token)
                                .params("mobileBT", password)
                                .execute();
                        if (response2.body() != null) {
                            String proData = response2.body().string();
                            accessTokenResponse = JSON.parseObject(proData, ResponseAccessToken.class);
                        }
                        if (accessTokenResponse != null) {
                            RxLogTool.d("----", "shouldInterceptRequest中校验Token返回数据---->" + accessTokenResponse.getCode());
                            if ("200".equals(accessTokenResponse.getCode())) {//有效期之内
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hasCaughtLogin = true;
                                        //都直接加载改页面
                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl(currentUrl);
                                            }
                                        });
                                    }
                                });
                                String refreshUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/refresh_token";

                                OkGo.<String>post(refreshUrl)
                                        .tag(this)
                                        .params("access_token", token)
                                        .params("mobileBT", password)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                                super.onError(response);
                                                hasCaughtLogin = false;
                                            }

                                            @Override
                                            public void onSuccess(final com.lzy.okgo.model.Response<String> response) {
                                                ResponseAccessToken responseAccessToken = JSON.parseObject(response.body(), ResponseAccessToken.class);
                                                if (responseAccessToken != null) {
                                                    RxLogTool.d("------", "WebFragment刷新了Token有效期" + responseAccessToken.getCode());
                                                } else {
                                                    hasCaughtLogin = false;
                                                }
                                            }
                                        });

                            } else {//不在有效期
                                //2、重新获取access_token
                                final String username = RxSPTool.getContent(getActivity(), "userName");
                                final String passwordGet = RxSPTool.getContent(getActivity(), "passWord");
                                String getTokenUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/getAccessToken";
                                Response response = OkGo.post(getTokenUrl)
                                        .tag(this)
                                        .params("username", username)
                                        .params("password", passwordGet)
                                        .params("clientId", clientID)
                                        .params("redirectUrl", RxSPTool.getContent(getActivity(), "homeBaseUrl"))
                                        .params("mobileBT", password)
                                        .execute();
                                if (response != null) {
                                    if (response.body() != null) {
                                        String tokenStreamData = response.body().string();
                                        accessTokenResponse = JSON.parseObject(tokenStreamData, ResponseAccessToken.class);
                                    }
                                    RxLogTool.d("----", "shouldInterceptRequest中获取Token操作时成功--->" + accessTokenResponse.getCode());
                                    if ("200".equals(accessTokenResponse.getCode())) {
                                        //去获取用户账号信息,成功后+统一门户,如果失败则移除的后的cookie
                                        String requestMobileUserInfoUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/mobile/profileUser";
                                        Response profileRespons = OkGo.post(requestMobileUserInfoUrl)
                                                .tag(this)
                                                .params("access_token", accessTokenResponse.getAccess_token())
                                                .params("mobileBT", password)
                                                .execute();
                                        // A null profile response or a null body clears
                                        // hasCaughtLogin so a later login request can retry.
                                        if (profileRespons != null && profileRespons.body() != null) {
                                            String proData = profileRespons.body().string();
                                            ResponseUser userinfo = JSON.parseObject(proData, ResponseUser.class);
                                            if ("200".equals(userinfo.getCode())) {
                                                hasCaughtLogin = true;
                                                RxSPTool.putContent(getActivity(), "accessToken", accessTokenResponse.getAccess_token());
                                                RxSPTool.putContent(getActivity(), "mobileBt", password);
                                                String homeUrl = RxSPTool.getContent(getActivity(), "loginUrl") + "/login?service=" + RxSPTool.getContent(getActivity(), "homeBaseUrl") + "&access_token=" + accessTokenResponse.getAccess_token() + "&mobileBT=" + password;
                                                RxLogTool.d("----", "shouldInterceptRequest中门户登录成功返回200");
                                                url = homeUrl;
                                                //如果当前已经跳转到登录页面了，需要重新加载当前页面
                                                webView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        webView.loadUrl(homeUrl);
                                                    }
                                                });
                                            } else {
                                                RxLogTool.d("----", "shouldInterceptRequest中门户登录失败返回" + userinfo.getCode() + ",--->" + userinfo.getMessage());
                                                CookieManager.getInstance().removeAllCookie();
                                                RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                                RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                                            }
                                        } else {
                                            hasCaughtLogin = false;
                                        }
                                    } else {
                                        RxLogTool.e("----", "shouldInterceptRequest中获取Token操作返回code--->" + accessTokenResponse.getCode());
                                        CookieManager.getInstance().removeAllCookie();
                                        RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                        RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                                    }
                                } else {
                                    hasCaughtLogin = false;
                                }
                            }

                        } else {
                            hasCaughtLogin = false;
                        }
                        // Once the token work is done, the original request goes ahead as usual.
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Pull-to-refresh clears the re-login guard and reloads url, which may by now be the
        // address built after a re-login.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                hasCaughtLogin = false;
                webView.loadUrl(url);
            }
        });
        // Saves the iPlanetDirectoryPro cookie for url under "iPlanetValue" before the first load.
        // It is saved only when non-empty, so an earlier stored value is never replaced by "".
        String iPlanetValue = extractCookie("iPlanetDirectoryPro=", CookieManager.getInstance().getCookie(url));
        if (!TextUtils.isEmpty(iPlanetValue)) {
            RxSPTool.putContent(getActivity(), "iPlanetValue", iPlanetValue);
        }
        webView.loadUrl(url);
        // On the home tab, firstPageUrl is requested right after url whenever it is set.
        if (!TextUtils.isEmpty(firstPageUrl) && "首页".equals(pageTitle)) {
            webView.loadUrl(firstPageUrl);
        }
    }

    /**
     * 文件选择回调接口
     */
    public interface FileChooserCallback {

        /**
         * Called for file inputs through the newer chooser API. The implementation must answer
         * filePathCallback with the chosen Uris, because onShowFileChooser has already returned
         * true.
         */
        void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        /**
         * Older single-file entry point. acceptType and capture come from the page's file input.
         */
        void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    }

}
