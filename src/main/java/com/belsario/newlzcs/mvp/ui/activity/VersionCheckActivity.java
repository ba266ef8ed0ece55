/*
 * Shows the school name, logo and app version read from shared preferences, and lets the user ask
 * the presenter whether a newer version exists. When showVersionDownloadInfo receives a version
 * that compares newer, the activity stores it, makes sure notifications are enabled (sending the
 * user to settings under request 1003 if not), then opens an update dialog. Choosing update
 * requests storage permission and starts DownLoadAppService with the download URL. The finished
 * file comes back as an UpdateEvent over EventBus and goes to installApk, which on API 26+ may
 * first need the unknown-sources permission (request 1002). The versionInfo and apkFile fields
 * carry state between these asynchronous steps.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxNetTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.di.DaggerVersionCheckComponent;
import com.belsario.newlzcs.mvp.model.entity.UpdateEvent;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.presenter.VersionCheckPresenter;
import com.belsario.newlzcs.utils.AppUtils;
import com.belsario.newlzcs.utils.NotificationUtils;
import com.belsario.newlzcs.utils.service.DownLoadAppService;
import com.belsario.newlzcs.utils.widget.UpdateDialog;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @describe : 版本检查
 */
public class VersionCheckActivity extends com.jess.arms.base.BaseActivity<VersionCheckPresenter> implements View.OnClickListener, VersionDownloadView, UpdateDialog.ClickCallBack {
    @BindView(R.id.setting_toolbar)
    Toolbar mSettingToolbar;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_version_id)
    TextView mTvVersionId;
    @BindView(R.id.rl_function_introduction)
    RelativeLayout mRlFunctionIntroduction;
    @BindView(R.id.rl_check_new_version)
    RelativeLayout mRlCheckNewVersion;
    @BindView(R.id.iv_app)
    ImageView mIvApp;

    /**
     * Recreated by every showLoading call, so hideLoading cancels whichever instance was created
     * last.
     */
    private RxDialogLoading loadingDialog;
    /**
     * Kept so showUpdateDialog can refuse to open a second dialog while one is showing, and so the
     * dialog buttons can dismiss it.
     */
    private UpdateDialog updateDialog;
    /**
     * Read from shared preferences in initData; an empty value turns the version check into a
     * no-op.
     */
    private String schoolId;
    /**
     * Set only when the server version compares newer; read again when the user returns from
     * notification settings and when the download starts.
     */
    private ZfVersionInfo versionInfo;
    /**
     * Set when a download-finished event arrives, so the install can resume after the user grants
     * unknown-source installs under request 1002.
     */
    private File apkFile;

    /**
     * 检查是否开启通知栏权限
     */
    private void checkNotificationPermission(ZfVersionInfo versionInfo) {
        // If notifications are off, the user is asked to open settings before any update prompt;
        // pressing cancel only closes this dialog, so no update dialog appears in that case. When
        // notifications are on, the update dialog opens directly.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            final RxDialogSureCancel dialog = new RxDialogSureCancel(this);
            dialog.setTitle("提示");
            dialog.setContent("应用更新通知栏显示需要开启通知栏权限,是否去打开");
            dialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    try {
                        Intent intent = new Intent();
                        // The settings screen depends on the API level: 26 and above and 21 to 25
                        // both open the app's notification settings with different extras, 19
                        // opens the app details screen, and the remaining levels (below 19, and
                        // 20) reach the last branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {//19
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                        }
                        // Request code 1003 makes onActivityResult check the notification state
                        // again and open the update dialog if notifications are now on.
                        startActivityForResult(intent, 1003);
                    } catch (Exception e) {
                        // If preparing or starting the screen above throws, the generic app
                        // details screen opens instead under the same request code, so the recheck
                        // still happens on return.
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
            // Notifications are already allowed, so the update prompt opens at once with the
            // stored version and its content text.
            showUpdateDialog(versionInfo.getCurrentVersion(), versionInfo.getContent());
        }
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermissionAndDownload() {
        //权限申请
        RxPermissions permissions = new RxPermissions(this);
        // RxPermissions emits a single true only when every requested permission is granted, so
        // refusing either one shows the toast and starts no download.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //服务下载apk
                            startDownloadService();
                        } else {
                            RxToast.info("请开启存储权限");
                        }
                    }
                });
    }

    /**
     * 检查新版本
     */
    private void openSchoolDetail() {
        // Without a stored school id nothing happens and the user gets no feedback; otherwise the
        // presenter is asked to check for this school.
        if (!TextUtils.isEmpty(schoolId)) {
            mPresenter.checkVersion(schoolId);
        }
    }

    /**
     * 开启服务下载文件
     */
    private void startDownloadService() {
        // Relies on versionInfo having been set by showVersionDownloadInfo; the URL, a fixed id of
        // 10 and a file name travel to DownLoadAppService as intent extras.
        String download_url = versionInfo.getDownLoadUrl();
        int download_id = 10;
        // The file name is the text after the last slash plus ".apk": a URL ending in
        // "/files/app-release" gives "app-release.apk". With no slash, lastIndexOf returns -1, so
        // the whole URL is used.
        String download_file = download_url.substring(download_url.lastIndexOf('/') + 1) + ".apk";
        Intent intent = new Intent(this, DownLoadAppService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", download_url);
        bundle.putInt("download_id", download_id);
        bundle.putString("download_file", download_file);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Registration lets UpdateApk receive download-finished events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        //绑定点击事件
        bindClickListeners();
        //点击事件设置
        mSettingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        String schoolName = RxSPTool.getContent(this, "schoolName");//学校名称
        String schoolPic = RxSPTool.getContent(this, "schoolPic");//学校Logo查询
        schoolId = RxSPTool.getContent(this, "schoolId");//学校id
        // An empty stored name shows a placeholder text instead.
        mTvAppName.setText(TextUtils.isEmpty(schoolName) ? "暂无数据" : schoolName);
        // The default logo shows while the stored logo URL loads and if loading fails; the decoded
        // resource is cached on disk.
        Glide.with(this).load(schoolPic).apply(new RequestOptions().placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(mIvApp);
        mTvVersionId.setText(String.format("%s", RxAppTool.getAppVersionName(this)));
    }

    @Override
    public void setupActivityComponent(com.jess.arms.di.component.AppComponent appComponent) {
        // Builds the Dagger component with this activity as the view; the injection fills in the
        // presenter that openSchoolDetail calls.
        DaggerVersionCheckComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        mRlFunctionIntroduction.setOnClickListener(this);
        mRlCheckNewVersion.setOnClickListener(this);
    }

    /**
     * 安卓8.0未知来源安装应用处理
     */
    private void installApk(File target) {
        // Only the branch for API levels below 24 uses this variable.
        Intent intent;
        int currentapiVersion = Build.VERSION.SDK_INT;
        // From API 24 the APK is shared through a FileProvider content Uri; file Uris are used
        // only on older levels.
        if (currentapiVersion >= 24) {//大于安卓7.0
            if (currentapiVersion >= 26) {//大于安卓8.0
                // On API 26+ the app needs the unknown-sources permission. Without it, the user
                // goes to that settings screen under request 1002, and onActivityResult performs
                // the install if they come back with RESULT_OK.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageURI), 1002);
                } else {
                    // The authority is the package name plus ".fileProvider"; onActivityResult
                    // builds the same kind of Uri with a hard-coded authority, so both must name
                    // the provider declared for this app.
                    Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", target);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read and write grants let the installer open the content Uri.
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(intent1);
                    RxLogTool.e(TAG, "弹出安装应用界面");
                }
            } else {
                Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", target);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //对目标应用临时授权该Uri所代表的文件
                intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(intent2);

            }
        } else {
            // Below API 24 the file Uri is passed straight to the installer without a
            // FileProvider.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 显示版本更新提示
     *
     * @param version 版本号
     * @param msg     消息内容
     */
    private void showUpdateDialog(String version, String msg) {
        // Stops a second update dialog from stacking on one that is still visible.
        if (updateDialog != null && updateDialog.isShowing()) return;
        //加载更新布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null, false);
        //版本更新信息
        TextView tv_tittle = view.findViewById(R.id.tv_tittle);
        tv_tittle.setText(String.format("%s升级提示", version));
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        // The body text is a prefix from string resources followed by the server's message.
        tv_msg.setText(String.format("%s%s", getResources().getString(R.string.title_new_downloading_prompt), msg));
        //网络信息
        TextView tv_network = view.findViewById(R.id.tv_network);
        // Wi-Fi and 4G each show their own hint; on any other connection the text from the layout
        // stays.
        if (RxNetTool.isWifi(this)) {
            tv_network.setText(getString(R.string.title_new_downloading));
        } else if (RxNetTool.is4G(this)) {
            tv_network.setText(getString(R.string.title_new_update_tip));
        }
        updateDialog = new UpdateDialog(this, R.style.MyDialog, false, view);
        // Each of these three ids is routed back to onClickDialogChild through the ClickCallBack
        // interface.
        updateDialog.setOnclickListener(R.id.tv_close, this);
        updateDialog.setOnclickListener(R.id.btn_next, this);
        updateDialog.setOnclickListener(R.id.btn_update, this);
        updateDialog.show();
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        //状态栏设置
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.belsario_colorPrimary);
        immersionBar.statusBarDarkFont(true, 0.5F);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        return R.layout.activity_version_check;
    }

    /**
     * 版本更新比较
     *
     * @param versionInfo 版本实体类
     */
    @Override
    public void showVersionDownloadInfo(ZfVersionInfo versionInfo) {
        // A null result is ignored without any feedback.
        if (versionInfo != null) {
            String versionName = RxAppTool.getAppVersionName(this);
            // An exactly equal version name ends the check before any numeric comparison.
            if (versionName.equals(versionInfo.getCurrentVersion())) {
                showToast("当前已是最新版本");
            } else {
                // Any "V" is stripped from both sides first, so "V1.2.0" against "1.3.0" compares
                // "1.2.0" with "1.3.0". Only a result of -1 leads to the update prompt; every
                // other result is reported as up to date.
                int compare = AppUtils.compareVersion(versionName.replace("V", ""), versionInfo.getCurrentVersion().replace("V", ""));
                if (compare == -1) {
                    // Stored before the notification check because the settings round trip (1003)
                    // and the later download both read it.
                    this.versionInfo = versionInfo;
                    //检查是否开启通知栏权限,布局提示
                    checkNotificationPermission(versionInfo);
                } else {
                    RxLogTool.e(TAG, "当前服务器版本---->" + versionInfo.getCurrentVersion());
                    showToast("当前已是最新版本");
                }
            }
        }
    }

    /**
     * 接收下载完成后的事件
     */
    @Subscriber
    public void UpdateApk(UpdateEvent updateEvent) {
        // Events without a file are ignored; otherwise the file is kept for a possible resumed
        // install, and the installer is launched.
        if (updateEvent.getFile() != null) {
            RxToast.info("下载完成!");
            apkFile = updateEvent.getFile();
            installApk(updateEvent.getFile());//安装程序
        }
    }


    /**
     * 下载消息提示
     */
    @Override
    public void showDownloadMessage(String message) {
        RxToast.error(message);
    }


    @Override
    public void showLoading() {
        // A new dialog is made on every call rather than reused.
        loadingDialog = new RxDialogLoading(this);
        loadingDialog.setLoadingText("正在检查新版本...");
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    @Override
    public void showToast(String msg) {
        // Every message routed here, including the up-to-date notice, appears as an info toast.
        RxToast.info(msg);
    }

    public void finishActivity() {
        // Called by the toolbar's navigation button.
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is the unknown-sources settings screen opened by installApk; only a
        // RESULT_OK return installs the file kept in apkFile.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //接收到允许安装应用
            if (apkFile != null) {
                Uri apkUri = FileProvider.getUriForFile(this, "com.belsario.newlzcs.fileProvider", apkFile);
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(intent1);
                RxLogTool.e(TAG, "弹出安装应用界面");
            } else {
                RxToast.info("未获取到安装文件");
            }
        } else if (requestCode == 1003) {
            // Request 1003 returns from notification settings. The result code is not checked,
            // only the current notification state, and if notifications are still off nothing
            // further is shown.
            if (NotificationUtils.isNotificationEnabled(this)) {
                RxLogTool.e(TAG, "通知栏权限已打开");
                showUpdateDialog(versionInfo.getCurrentVersion(), versionInfo.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.rl_function_introduction:
                //版本介绍
                RxActivityTool.skipActivity(this, VersionIntroduceActivity.class);
                break;
            case R.id.rl_check_new_version:
                //版本检查
                openSchoolDetail();
                break;
        }
    }

    /**
     * 版本更新点击
     */
    @Override
    public void onClickDialogChild(int id) {
        // Every button closes the dialog; only the update button also starts the permission
        // request, whose answer arrives later and may start the download after the dialog is gone.
        switch (id) {
            case R.id.tv_close:
                updateDialog.dismiss();
                break;
            case R.id.btn_next:
                //下次更新
                RxLogTool.d("下次更新");
                updateDialog.dismiss();
                break;
            case R.id.btn_update:
                //直接下载
                //申请权限
                requestStoragePermissionAndDownload();
                updateDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //解绑
        EventBus.getDefault().unregister(this);
        // The EventBus unregistration above runs before the base class teardown, so download
        // events stop reaching this activity once it is destroyed.
        super.onDestroy();
    }
}
