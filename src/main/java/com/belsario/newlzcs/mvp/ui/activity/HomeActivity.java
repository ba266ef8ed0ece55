/*
 * Hosts the main screen: a ViewPager of web pages built from a cached school configuration, a
 * bottom tab bar, scan and settings icons, a repeating access-token refresh, and an in-app upgrade
 * flow. initView reads the cached school JSON, the home URL and any push type before the layout is
 * inflated. initData then binds views, registers with EventBus and the WeChat API, builds the
 * tabs, starts the token timer and, after five seconds, asks the presenter to check for a new
 * version. Presenter callbacks drive the upgrade dialog, token refresh and re-login. EventBus
 * events reload pages or install a downloaded APK, and onActivityResult routes each returning
 * screen by its request code.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.vondear.rxtool.RxNetTool;
import com.vondear.rxtool.RxPermissionsTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.di.DaggerHomeComponent;
import com.belsario.newlzcs.contract.VersionView;
import com.belsario.newlzcs.mvp.model.entity.RefreshEvent;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.model.entity.UpdateEvent;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.presenter.HomePresenter;
import com.belsario.newlzcs.mvp.ui.adapter.HomePagerAdapter;
import com.belsario.newlzcs.utils.AppUtils;
import com.belsario.newlzcs.utils.NotificationUtils;
import com.belsario.newlzcs.utils.ReloadHomeInterface;
import com.belsario.newlzcs.utils.imp.BadgeUpdateCallback;
import com.belsario.newlzcs.utils.imp.JumpToServiceCallback;
import com.belsario.newlzcs.utils.imp.WebUpLoadHandler;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.shortcutbadger.ShortcutBadger;
import com.belsario.newlzcs.utils.widget.UpdateDialog;
import com.belsario.newlzcs.web.fragment.WebFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.base.BaseActivity;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import devlight.io.library.ntb.NavigationTabBar;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the callback target for its own web fragments (file chooser, badge, jump-to-tab), the
 * update dialog, the tab bar and the presenter's view contract, so most public methods here are
 * invoked by those collaborators rather than by the activity itself.
 */
public class HomeActivity extends BaseActivity<HomePresenter> implements View.OnClickListener, UpdateDialog.ClickCallBack, VersionView, ReloadHomeInterface, WebFragment.FileChooserCallback, NavigationTabBar.OnTabBarSelectedIndexListener, CancelAdapt, BadgeUpdateCallback, JumpToServiceCallback {
    private String serverVersion;
    private boolean forceUpdate;
    private ZfVersionInfo versionInfo;
    /**
     * serviceTabIndex and messageTabIndex keep these defaults unless setupTabs finds a navigation
     * entry named 服务 or 消息, in which case the matching position replaces them.
     */
    private int currentIndex = 0, serviceTabIndex = 2, messageTabIndex = 1;

    RxPermissions rxPermissions;

    @BindView(R.id.ntb_front)
    NavigationTabBar mTabBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;

    @BindView(R.id.iv_setting)
    ImageView mIvSetting;

    @BindView(R.id.view_line)
    View mHomeLine;

    @BindView(R.id.vp_home)
    ViewPager mHomePager;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * In app-navigation mode this list is index-aligned with navigationList and the tab models, so
     * index i names the same page in all three; otherwise it holds a single home page.
     */
    private ArrayList<WebFragment> fragments;
    private String mainTitle;

    private SchoolEntity school;

    private UpdateDialog updateDialog;
    private IWXAPI wxApi;
    //刷新轮询token定时器
    private TokenCheckTimer tokenTimer = new TokenCheckTimer(this, 7020 * 1000, 1000);
    /**
     * Replaced by the cached school's flag in initView; if the cache cannot be parsed it stays
     * true.
     */
    private boolean appNavigation = true;
    /**
     * setupTabs reads both lists by tab position and each holds six entries, so the tab count must
     * not exceed six.
     */
    private ArrayList<Integer> selectedIconIds, unselectedIconIds;
    private List<SchoolEntity.NavigationListBean> navigationList;
    private String pushType;
    private FragmentManager fragmentManager;
    private HomePagerAdapter pagerAdapter;
    private String schoolId;
    private String homeUrl;
    private Unbinder unbinder;

    private void showScanIcon() {
        mIvScan.setVisibility(View.VISIBLE);
    }

    private void showSettingIcon() {
        mIvSetting.setVisibility(View.VISIBLE);
    }

    /**
     * The guard keeps a second dialog from stacking on one that is already visible. Button clicks
     * go through UpdateDialog back to onClickDialogChild on this activity.
     */
    private void showUpgradeDialog(String currentVersion, String content) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_home_layout, null, false);
            TextView tvTitle = inflate.findViewById(R.id.tv_dialog_home_title);
            tvTitle.setText(String.format("%s升级提示", currentVersion));
            TextView tvMessage = inflate.findViewById(R.id.tv_dialog_home_message);
            tvMessage.setText(String.format("%s%s", getResources().getString(R.string.title_new_downloading_prompt), content));
            //更新后警示
            TextView tvLimit = inflate.findViewById(R.id.tv_dialog_prompt);
            // On a connection that is neither Wi-Fi nor 4G, the prompt keeps whatever text the
            // layout defines.
            if (RxNetTool.isWifi(this)) {//wifi提示
                tvLimit.setText(getString(R.string.title_new_downloading));
            } else if (RxNetTool.is4G(this)) {
                tvLimit.setText(getString(R.string.title_new_update_tip));
            }
            updateDialog = new UpdateDialog(this, R.style.MyDialog, false, inflate);
            // A forced update hides the cancel button and its divider and wires only the positive
            // button, so the dialog can only be closed by accepting the update.
            if (forceUpdate) {
                inflate.findViewById(R.id.tv_mkt_cancel).setVisibility(View.GONE);
                inflate.findViewById(R.id.view_divider).setVisibility(View.GONE);
                updateDialog.setOnclickListener(R.id.tv_dialog_positive, this);
            } else {
                updateDialog.setOnclickListener(R.id.tv_mkt_cancel, this);
                updateDialog.setOnclickListener(R.id.view_divider, this);
                updateDialog.setOnclickListener(R.id.tv_dialog_positive, this);
            }
            updateDialog.show();
        }
    }

    /**
     * 重新认证
     */
    private void reauthenticate() {
        // Reads the saved token pair and hands it to the presenter, whose result comes back
        // through showNoUpdate, showDownloadProgress or showUpdateError. Called when the token
        // timer finishes.
        String accessToken = RxSPTool.getContent(this, "accessToken");
        String mobileBt = RxSPTool.getContent(this, "mobileBt");
        mPresenter.validateAccessToken(accessToken, mobileBt);
    }

    /**
     * 开启刷新token定时器
     */
    private void startTokenTimer() {
        // tokenTimer is set to null in onDestroy, so this check stops a late presenter callback
        // from restarting the countdown after the activity is gone.
        if (tokenTimer != null) {
            tokenTimer.start();
        }
    }

    /**
     * When notifications are disabled, the upgrade dialog is not shown here. The user is sent to
     * the notification settings with request code 1003, and onActivityResult shows the dialog only
     * if notifications are enabled on return. Declining the prompt skips the upgrade dialog
     * entirely.
     */
    private void promptUpdate(ZfVersionInfo zfVersionResponseEntity) {
        if (!NotificationUtils.isNotificationEnabled(this)) {
            //未打开通知栏权限，提示
            final RxDialogSureCancel dialog = new RxDialogSureCancel(this);
            dialog.setTitle("提示");
            dialog.setContent("应用更新通知栏显示需要开启通知栏权限,是否去打开");
            dialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    try {
                        Intent intent = new Intent();
                        // Each API level needs a different way to open per-app notification
                        // settings: package extras on O and later, the older app_package/app_uid
                        // extras from Lollipop, the app details page on KitKat, and a bare intent
                        // below that.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (android.os.Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                        }
                        startActivityForResult(intent, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 1003);
                    }
                }
            });
            dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            showUpgradeDialog(zfVersionResponseEntity.getCurrentVersion(), zfVersionResponseEntity.getContent());
        }
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // Uses a fresh local RxPermissions, not the field. The consumer receives true only when
        // every requested permission is granted, and only then does the APK download start.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            startDownloadService();
                        } else {
                            RxToast.info("请开启存储权限");
                        }
                    }
                });
    }

    private long lastBackPressed;

    /**
     * Two back presses within 2000 ms close the activity. Example: a first press at t=10000 shows
     * the toast and stores 10000. A second press at 11500 gives a difference of 1500 and finishes.
     * A press at 12500 instead gives 2500, so it shows the toast again and starts a new window.
     */
    private void handleBackPress() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressed > 2 * 1000) {
            RxToast.info("再次点击退出APP");
            lastBackPressed = now;
        } else {
            finish();
        }
    }

    @SuppressLint("CheckResult")
    private void requestCameraScan() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 330 is the request code that onActivityResult matches to read the
                            // scan result.
                            ScanUtil.startScan(HomeActivity.this, 330, new HmsScanAnalyzerOptions.Creator().create());
                        } else {
                            RxToast.info("请开启相应权限");
                        }
                    }
                });
    }

    private String downloadUrl = "";

    private void startDownloadService() {
        Intent intent = new Intent(HomeActivity.this, DownLoadAppService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", downloadUrl);
        bundle.putInt("download_id", 10);
        //以下载地址最后一段作为apk文件名
        bundle.putString("download_file", downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1) + ".apk");
        String downloadFile = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1) + ".apk";
        intent.putExtras(bundle);
        startService(intent);
    }

    private void hideScanIcon() {
        mIvScan.setVisibility(View.GONE);
    }

    private void hideSettingIcon() {
        mIvSetting.setVisibility(View.GONE);
    }

    /**
     * Builds the pages from the cached school. In app-navigation mode there is one WebFragment and
     * one tab per navigation entry, with local icons and the first page loading homeUrl instead of
     * its own URL. Otherwise the tab bar is hidden and a single home page is shown under the
     * school's main title.
     */
    private void setupTabs() {
        if (appNavigation) {
            //导航栏按钮使用app自身图片
            unselectedIconIds = new ArrayList<>();
            selectedIconIds = new ArrayList<>();
            selectedIconIds.add(R.mipmap.tab1_selected);
            selectedIconIds.add(R.mipmap.tab2_selected);
            selectedIconIds.add(R.mipmap.tab3_selected);
            selectedIconIds.add(R.mipmap.tab4_selected);
            selectedIconIds.add(R.mipmap.tab2_selected);
            selectedIconIds.add(R.mipmap.tab3_selected);
            //导航按钮未选中的图片
            unselectedIconIds.add(R.mipmap.tab1_unselected);
            unselectedIconIds.add(R.mipmap.tab2_unselected);
            unselectedIconIds.add(R.mipmap.tab3_unselected);
            unselectedIconIds.add(R.mipmap.tab4_unselected);
            unselectedIconIds.add(R.mipmap.tab2_unselected);
            unselectedIconIds.add(R.mipmap.tab3_unselected);
            //使用app自身导航栏按钮图片时，使用homeUrl作为首页url
            navigationList = new ArrayList<>();
            fragments = new ArrayList<>();
            navigationList.addAll(school.getNavigationList());
            ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
            // The first entry's name becomes the main title passed to every fragment; an empty
            // navigation list would fail here.
            mainTitle = navigationList.get(0).getName();
            for (int i = 0; i < navigationList.size(); i++) {
                WebFragment fragment = WebFragment.newInstance((i == 0) ? homeUrl : navigationList.get(i).getUrl(), navigationList.get(i).getName(), mainTitle);
                fragment.setFileChooser(this);
                fragment.setJumpCallback(this);
                // Only a tab named 消息 gets the badge callback, and its position is remembered for
                // jumpToService, RefreshFg and double-tap scrolling.
                if (navigationList.get(i).getName().equals("消息")) {
                    fragment.setBadgeCallback(this);
                    messageTabIndex = i;
                }
                if (navigationList.get(i).getName().equals("服务")) {
                    serviceTabIndex = i;
                }
                NavigationTabBar.Model.Builder builder = new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(this, unselectedIconIds.get(i)),
                        getResources().getColor(R.color.base_blue)
                ).title(navigationList.get(i).getName())
                        .selectedIcon(ContextCompat.getDrawable(this, selectedIconIds.get(i)));
                models.add(builder.build());
                fragments.add(fragment);

            }
            if (mTabBar != null) {
                mTabBar.setModels(models);
            }
            pagerAdapter = new HomePagerAdapter(fragmentManager, fragments);
            // A limit above the page count keeps every fragment alive, so switching tabs does not
            // reload their web pages.
            mHomePager.setOffscreenPageLimit(models.size() + 1);
            mHomePager.setAdapter(pagerAdapter);
            if (mTabBar != null) {
                mTabBar.setViewPager(mHomePager, currentIndex);
            }
            mTvTitle.setText(navigationList.get(currentIndex).getName());
        } else {
            if (mTabBar != null) {
                mTabBar.setVisibility(View.GONE);
            }
            fragments = new ArrayList<>();
            //使用webapp导航栏
            fragments.add(WebFragment.newInstance(homeUrl, school.getMainTitle(), school.getMainTitle()));
            pagerAdapter = new HomePagerAdapter(fragmentManager, fragments);
            mHomePager.setOffscreenPageLimit(2);
            mHomePager.setAdapter(pagerAdapter);
            mTvTitle.setText(school.getMainTitle());
        }

    }

    /**
     * Tab bar touches are fed to gestureDetector, so a double tap on the 消息 tab scrolls its page.
     * gestureDetector must already exist, which initData ensures by creating it before calling
     * this method.
     */
    private void setupListeners() {
        mIvScan.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        if (mTabBar != null) {
            mTabBar.setOnTabBarSelectedIndexListener(this);
            mTabBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * On API 24 and later, the APK is shared through this app's FileProvider authority (package
     * name plus ".fileProvider") with read/write grants. On API 26 and later, if unknown-source
     * installs are not yet allowed, the user is first sent to that setting under request code 1002
     * and the install resumes in onActivityResult using downloadedApk. Below API 24, a plain file
     * URI is used.
     */
    private void installApk(File downloadedFile) {
        if (android.os.Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            if (android.os.Build.VERSION.SDK_INT >= 26) {//8.0以上
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 1002);
                } else {
                    Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", downloadedFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    RxLogTool.e(TAG, "弹出安装应用界面");
                }
            } else {
                Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", downloadedFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloadedFile),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Scans the services the system reports as running and compares their class names with the
     * given one. An empty report returns false at once.
     */
    private boolean isServiceRunning(String serviceClassName) {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE);
        boolean running = false;
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(serviceClassName)) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * Set by UpdateApk so the install can be retried after the user grants the
     * install-unknown-apps permission (request 1002).
     */
    private File downloadedApk;

    @Override
    public void showMessage(String message) {
        RxToast.info(message);
    }

    /**
     * Single-URI callback from openFileChooser2, held until the request 1000 result delivers a URI
     * or null.
     */
    private ValueCallback<Uri> fileCallback;
    private WebUpLoadHandler uploadHandler;

    /**
     * Multi-file chooser path: after camera and storage permission, a single lazily created
     * WebUpLoadHandler opens the chooser. onActivityResult forwards results with request code 4 to
     * that handler.
     */
    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (uploadHandler == null) {
                                uploadHandler = new WebUpLoadHandler(HomeActivity.this);
                            }
                            uploadHandler.openFileChooser(filePathCallback, fileChooserParams);
                        } else {
                            RxToast.info("请开启相应权限");
                        }
                    }
                });
    }

    @Override
    public void resetLoginFlag() {
        RxLogTool.d("----", "HomeActivity验证token已过期，让webfragment重新加载已过期的地址，让webfragment去截取地址然后重新登陆");
        String uid = SplashActivity.getDeviceId(this);
        //重新调用login登录接口重新登陆
        String userName = RxSPTool.getContent(this, "userName");
        String passWord = RxSPTool.getContent(this, "passWord");
        String clientId = RxSPTool.getContent(this, "clientId");
        String cacheLoginUrl = RxSPTool.getContent(this, "homeBaseUrl");
        mPresenter.login(userName, passWord, clientId, cacheLoginUrl, uid);
    }

    @Override
    public void showForceUpdateDialog() {
        startTokenTimer();
    }

    /**
     * The order matters. The gesture detector must exist before setupListeners, ButterKnife must
     * bind before setupTabs touches the pager and tab bar, and EventBus registration must come
     * before any refresh or download event can arrive. The version check runs only when a school
     * id is stored and no download service is already running.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //向微信注册
        registerWxApp();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (navigationList != null && navigationList.get(currentIndex).getName().equals("消息")) {
                    fragments.get(currentIndex).notifyScroll2();
                }
                return super.onDoubleTap(e);
            }
        });
        // Points the "login_url" domain used by Retrofit requests at the stored login URL.
        RetrofitUrlManager.getInstance().putDomain("login_url", RxSPTool.getContent(this, "loginUrl"));
        RxSPTool.getContent(this, "otherPageUrl");
        schoolId = RxSPTool.getContent(this, "schoolId");
        fragmentManager = getSupportFragmentManager();
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setupTabs();
        setupListeners();
        startTokenTimer();
        if (!TextUtils.isEmpty(schoolId)) {
            if (!isServiceRunning(DownLoadAppService.class.getName())) {
                // The five-second wait runs on a separate thread so the UI is not blocked, and the
                // presenter call is made from that background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mPresenter != null) {
                            ((HomePresenter) mPresenter).checkStorageAndLoadVersion(schoolId);
                        }
                    }
                }).start();
            }
        }
    }


    @Override
    public void jumpToService(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    mHomePager.setCurrentItem(serviceTabIndex);
                } else {
                    mHomePager.setCurrentItem(messageTabIndex);
                    fragments.get(messageTabIndex).setMessageType2(type);
                }
            }
        });
    }


    /**
     * Registers this app with WeChat and adds a receiver that registers again whenever WeChat
     * broadcasts its refresh action. onDestroy removes the receiver.
     */
    private void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private GestureDetector gestureDetector;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerHomeComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void onStartTabSelected(final NavigationTabBar.Model model, int index) {
        mTvTitle.setText(navigationList.get(index).getName());
        if (currentIndex == index) {
            return;
        }
        if (index == 0) {
            showScanIcon();
        } else {
            hideScanIcon();
        }
        if (index == navigationList.size() - 1) {
            showSettingIcon();
        } else {
            hideSettingIcon();
        }
        mHomePager.setCurrentItem(index);
        currentIndex = index;
    }

    @Override
    public void onEndTabSelected(NavigationTabBar.Model model, int index) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadHandler != null && requestCode == 4) {
            uploadHandler.onResult(resultCode, data);
        }
        if ((resultCode != Activity.RESULT_OK || data == null)) {
            if (fileCallback != null && (requestCode == 1000)) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
                return;
            }
        }
        Uri uri;
        if (requestCode == 1000) {
            if (fileCallback == null) {
                return;
            }
            uri = data.getData();
            fileCallback.onReceiveValue(uri);
            fileCallback = null;

        } else if (requestCode == 330) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Obtain the HmsScan result returned by the scan activity.
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    String resultValue = obj.originalValue;
                    RxLogTool.e(TAG, "扫描结果------>" + resultValue);
                    if (resultValue.startsWith("http://") || resultValue.startsWith("https://")) {
                        Bundle bundle = new Bundle();
                        if (resultValue.contains("signInMeeting")) {
                            bundle.putString("web_url", resultValue + "&uid=" + RxSPTool.getContent(HomeActivity.this, "userName"));
                        } else {
                            bundle.putString("web_url", resultValue);
                        }
                        RxActivityTool.skipActivity(HomeActivity.this, CommonWebActivity.class, bundle);
                    }
                }
            }
        } else if (requestCode == 1002) {
            //已打开安装权限设置
            if (resultCode == Activity.RESULT_OK) {
                // downloadedApk is only set once a download finishes, so returning from the
                // settings screen before then just shows a toast.
                if (downloadedApk != null) {
                    Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", downloadedApk);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    RxLogTool.e(TAG, "弹出安装应用界面");
                } else {
                    RxToast.info("未获取到安装文件");
                }
            }
        } else if (requestCode == 1003) {
            //未打开通知权限跳转结果
            if (NotificationUtils.isNotificationEnabled(this)) {
                RxLogTool.e(TAG, "通知栏权限已打开");
                showUpgradeDialog(versionInfo.getCurrentVersion(), versionInfo.getContent());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                RxActivityTool.skipActivity(this, SettingActivity.class);
                break;
            case R.id.iv_scan:
                //扫描二维码
                requestCameraScan();
                break;
        }
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        try {
            school = com.alibaba.fastjson.JSON.parseObject(RxSPTool.readJSONCache(this, "schoolCache"), SchoolEntity.class);
            appNavigation = school.isAppNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeUrl = RxSPTool.getContent(this, "homeUrl");
        Intent pushIntent = getIntent();
        pushType = pushIntent.getStringExtra("push_type");
        com.gyf.immersionbar.ImmersionBar statusBarConfig = com.gyf.immersionbar.ImmersionBar.with(this);
        statusBarConfig.reset().statusBarColor(R.color.white).init();
        //返回布局资源文件的id值
        return R.layout.activity_home_layout;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    /**
     * Logs in again with the stored credentials, the same way resetLoginFlag does.
     */
    @Override
    public void hideProgressDialog() {
        //重新调用login登录接口重新登陆
        String clientId = RxSPTool.getContent(this, "clientId");
        String uid = SplashActivity.getDeviceId(this);
        String userName = RxSPTool.getContent(this, "userName");
        String passWord = RxSPTool.getContent(this, "passWord");
        mPresenter.login(userName, passWord, clientId, RxSPTool.getContent(this, "homeBaseUrl"), uid);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pushType)) {
            if ("1".equals(pushType)) {
                //消息推送
                getIntent().getStringExtra("push_xxId");
                getIntent().getStringExtra("push_web_title");
                getIntent().getStringExtra("push_content");
                getIntent().getStringExtra("push_url");
            } else if ("2".equals(pushType)) {
                //文件推送
                getIntent().getStringExtra("push_xxId");
                getIntent().getStringExtra("push_web_title");
                getIntent().getStringExtra("push_file_name");
                getIntent().getStringExtra("push_file_type");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("currentIndex", 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void reloadUrl() {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                String url = RxSPTool.getContent(this, "homeUrl");
                fragments.get(i).reloadPage(url);
            }
        }
    }

    @Override
    public void showVersionMessage(String message) {
        showMessage(message);
    }

    @Override
    public void showVersionInfo(ZfVersionInfo version) {
        String currentAppVersion = RxAppTool.getAppVersionName(this).replace("V", "");
        if (version != null) {
            versionInfo = version;
            forceUpdate = version.isForceUpdate();
            version.getCurrentVersion();
            serverVersion = version.getCurrentVersion().replace("V", "");
            downloadUrl = version.getDownLoadUrl();
            RxLogTool.i(downloadUrl);
            if (AppUtils.compareVersion(currentAppVersion, serverVersion) == -1) {
                //如果服务器版本大于当前版本，则弹出提示
                promptUpdate(version);
            } else {
                RxLogTool.e(TAG, "当前服务器版本---->" + serverVersion);
            }
        }
    }


    @Override
    public void showNoUpdate() {
        RxLogTool.d("----", "HomeActivity验证token未过期");
        String accessToken = RxSPTool.getContent(this, "accessToken");
        String mobileBt = RxSPTool.getContent(this, "mobileBt");
        ((HomePresenter) mPresenter).refreshAccessToken(accessToken, mobileBt);
    }

    @Override
    public void showUpdateError(Throwable e) {
        RxSPTool.putBoolean(this, "hasLogin", false);
        RxActivityTool.skipActivityAndFinishAll(this, LoginActivity.class);
    }

    @Override
    public void showDownloadProgress(String AccessToken, String MobileBt) {
        if (fragments != null && fragments.size() > 0) {
            fragments.get(0).hasCaughtLogin = false;
        }
        RxSPTool.putContent(this, "homeUrl", RxSPTool.getContent(this, "loginUrl") + "/login?service=" + RxSPTool.getContent(this, "homeBaseUrl") + "&access_token=" + AccessToken + "&mobileBT=" + MobileBt);
        RxSPTool.putContent(this, "accessToken", AccessToken);
        RxSPTool.putContent(this, "mobileBt", MobileBt);
        //刷新成功，则刷新tab中的home页面
        reloadUrl();
        startTokenTimer();
    }

    @Override
    public void updateBadge(int count) {
        if (mTabBar != null) {
            mTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTabBar != null && mTabBar.getModels() != null) {
                        for (int i = 0; i < mTabBar.getModels().size(); i++) {
                            NavigationTabBar.Model model = mTabBar.getModels().get(i);
                            //消息tab显示或清除角标
                            if (model.getTitle().equals("消息")) {
                                if (count > 0) {
                                    ShortcutBadger.applyCount(getHostActivity(), count);
                                    model.setBadgeTitle(String.valueOf(count));
                                    model.showBadge();
                                } else {
                                    ShortcutBadger.removeCount(getHostActivity());
                                    model.hideBadge();
                                }
                            }
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * One-shot countdown of 7020 × 1000 ms = 7,020,000 ms (117 minutes); the 1000 ms tick does
     * nothing. When it ends, it clears the home fragment's login flag and starts
     * re-authentication. It holds the activity weakly so a pending timer does not keep it in
     * memory.
     */
    private static class TokenCheckTimer extends CountDownTimer {
        private final WeakReference<HomeActivity> activityRef;

        public TokenCheckTimer(HomeActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            activityRef.get().fragments.get(0).resetLoginFlag();
            activityRef.get().reauthenticate();
        }
    }


    /**
     * 接收微信刷新广播，重新注册
     */
    BroadcastReceiver refreshReceiver;

    @Override
    protected void onDestroy() {
        if (tokenTimer != null) {
            tokenTimer.cancel();
            tokenTimer = null;
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (unselectedIconIds != null) {
            unselectedIconIds.clear();
            unselectedIconIds = null;
        }
        if (selectedIconIds != null) {
            selectedIconIds.clear();
            selectedIconIds = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickDialogChild(int buttonId) {
        switch (buttonId) {
            case R.id.tv_dialog_positive:
                requestStoragePermission();
                updateDialog.dismiss();
                break;
            case R.id.tv_mkt_cancel:
                RxLogTool.d("下次更新");
                updateDialog.dismiss();
                break;
            case R.id.view_divider:
                updateDialog.dismiss();
                break;
        }
    }

    /**
     * Reloads the message tab from its navigation URL. Without app navigation, navigationList is
     * null, so this only logs.
     */
    @Subscriber
    public void RefreshFg(RefreshEvent refreshEvent) {
        Log.d("----", "RefreshFg: 刷新url");
        if (fragments != null && fragments.size() > 0) {
            if (navigationList != null && navigationList.size() > 0) {
                fragments.get(messageTabIndex).reloadPage(navigationList.get(messageTabIndex).getUrl());
                return;
            }
        }
        Log.d("----", "RefreshFg: 有值为空");

    }

    /**
     * A null file means there is nothing to install. The file is kept in downloadedApk for a retry
     * after the install permission is granted. The hasUploadDevice flag is reset before the
     * install screen opens.
     */
    @Subscriber
    public void UpdateApk(UpdateEvent updateEvent) {
        if (updateEvent.getFile() != null) {
            RxToast.info("下载完成!");
            downloadedApk = updateEvent.getFile();
            RxSPTool.putBoolean(this, "hasUploadDevice", false);
            installApk(updateEvent.getFile());
        }
    }

    @Override
    public void openFileChooser2(ValueCallback<Uri> callback, String acceptType, String capture) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }

        getHostActivity();
        RxPermissionsTool.Builder permissionsBuilder = RxPermissionsTool.with(HomeActivity.this);
        permissionsBuilder.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsBuilder.initPermission();
        fileCallback = callback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1000);
    }

}
