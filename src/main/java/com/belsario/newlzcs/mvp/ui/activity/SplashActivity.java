/*
 * Runs the launch screen: it takes the school id from the intent or from stored preferences, asks
 * the presenter to load that school's settings, and registers the device once. Presenter callbacks
 * store the school's URLs and titles in preferences, then either log in again with saved
 * credentials or go straight on. showDeviceError and showDeviceException, which report that login,
 * both end in scheduleNavigation as well. scheduleNavigation posts a message handled one second
 * later, which fills in the logo and name and plays a two-second fade-in. When the fade-in ends,
 * the hasLogin preference and visitorUrl decide between Home, Visitor and Login.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.DeviceView;
import com.belsario.newlzcs.di.DaggerSplashComponent;
import com.belsario.newlzcs.di.SplashComponent;
import com.belsario.newlzcs.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.presenter.SplashPresenter;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.view.RxToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity<SplashPresenter> implements DeviceView {

    /**
     * Returned by getRxPermissions for the DeviceView contract.
     */
    RxPermissions rxPermissions;

    /**
     * Start-page image URL, first read from the stored startPageUrl and replaced only by a
     * non-empty one from the school response.
     */
    private String splashImageUrl;
    /**
     * Title shown under the logo; read from preferences first, then taken from the school's login
     * title.
     */
    private String schoolName;
    private String schoolId;
    /**
     * A non-empty value sends a user who is not logged in to VisitorActivity instead of Login; it
     * is set from the school response or from the cached school JSON.
     */
    private String visitorUrl;
    /**
     * Passed to the presenter together with the school id when schools are loaded.
     */
    private boolean loadFromCache = true;
    private Unbinder unbinder;

    @BindView(R.id.iv_splash)
    CircleImageView mIvSplash;

    @BindView(R.id.tv_splash_text)
    TextView mTvSplashText;

    @BindView(R.id.rl_pic)
    RelativeLayout mRlPic;

    @BindView(R.id.splash_default)
    RelativeLayout mSplashDefault;

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * Carries the delayed splash step; onDestroy clears its queue.
     */
    private final SplashHandler handler = new SplashHandler(this);
    /**
     * Holds the activity only weakly, so a delayed message does not keep a finished activity
     * alive; once the reference is cleared, the message does nothing.
     */
    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                // Message 1 is what scheduleNavigation sends. It loads the logo, falling back to
                // the default logo on error and caching the decoded resource on disk, sets the
                // school name, then starts the animation whose end navigates.
                case 1:
                    Glide.with(activity.mIvSplash.getContext())
                            .load(activity.splashImageUrl)
                            .apply(new RequestOptions()
                                    .error(R.mipmap.ic_default_logo)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(activity.mIvSplash);
                    activity.mTvSplashText.setText(activity.schoolName);
                    activity.playSplashAnimation();
                    break;
            }
        }
    }

    /**
     * On API 29 and above this returns the Settings ANDROID_ID. Below 29 it returns an empty
     * string when READ_PHONE_STATE is not granted on API 23 or above. Otherwise it returns the
     * IMEI on API 26 and above, the telephony device id below 26, or ANDROID_ID when the telephony
     * id is null. Example: on API 27, with the permission granted and a non-null device id, it
     * returns getImei().
     */
    public static String getDeviceId(Context c) {
        String id;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result means the permission is
            // missing.
            if (sdk >= 23 && c.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                return "";
            }
            if (tm.getDeviceId() != null) {
                // 兼容低版本（API < 26）
                id = (sdk >= 26) ? tm.getImei() : tm.getDeviceId();
            } else {
                id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        Log.d("deviceId", id);
        return id;
    }

    private void navigateToLogin() {
        RxActivityTool.skipActivityAndFinish(this, LoginActivity.class);
    }

    /**
     * A logged-in user goes to Home whatever visitorUrl holds. Otherwise a non-empty visitorUrl
     * leads to Visitor, and a null or empty one leads to Login. Each branch finishes this
     * activity.
     */
    private void navigateAfterSplash() {
        if (visitorUrl != null && !visitorUrl.isEmpty()) {
            if (RxSPTool.getBoolean(this, "hasLogin")) {
                RxActivityTool.skipActivityAndFinish(this, HomeActivity.class);
            } else {
                RxActivityTool.skipActivityAndFinish(this, VisitorActivity.class);
            }
        } else {
            if (RxSPTool.getBoolean(this, "hasLogin")) {
                RxActivityTool.skipActivityAndFinish(this, HomeActivity.class);
            } else {
                navigateToLogin();
            }
        }
    }

    /**
     * The view is made visible at zero alpha first, so it does not show at full opacity before the
     * animator starts. The animator then grows alpha and both scales from 0 to 1 at a constant
     * rate over the given milliseconds.
     */
    private ObjectAnimator createFadeInAnimator(View view, long duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Points the school_common and login_url Retrofit domains at the stored URLs before logging
     * in, so the presenter's requests go to this school's servers.
     */
    private void loginWithSavedCredentials() {
        RetrofitUrlManager.getInstance().putDomain("school_common", RxSPTool.getContent(this, "otherPageUrl"));
        RetrofitUrlManager.getInstance().putDomain("login_url", RxSPTool.getContent(this, "loginUrl"));

        String mobileBT = getDeviceId(this);
        String userName = RxSPTool.getContent(this, "userName");
        String password = RxSPTool.getContent(this, "passWord");
        String clientId = RxSPTool.getContent(this, "clientId");

        // Requires a non-empty user name and password and a non-null clientId; an empty clientId
        // still passes. Otherwise the login flag is cleared and navigation goes ahead, ending at
        // Visitor or Login.
        if (userName != null && !userName.isEmpty() &&
                password != null && !password.isEmpty() &&
                clientId != null) {
            mPresenter.login(userName, password, clientId, RxSPTool.getContent(this, "homeBaseUrl"), mobileBT);
        } else {
            RxSPTool.putBoolean(this, "hasLogin", false);
            scheduleNavigation();
        }
    }

    private void scheduleNavigation() {
        Message message = handler.obtainMessage();
        message.what = 1;
        // Posts a what=1 message due one second from now; handleMessage then shows the logo and
        // starts the animation.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Swaps the default layout for the picture block, then fades the picture in over 2000 ms.
     * Navigation happens only when that animation ends, so the splash lasts about one second of
     * delay plus two seconds of animation.
     */
    private void playSplashAnimation() {
        mRlPic.setVisibility(View.VISIBLE);
        mSplashDefault.setVisibility(View.GONE);

        ObjectAnimator animator = createFadeInAnimator(mRlPic, 2000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                navigateAfterSplash();
            }
        });
        animator.start();
    }

    /**
     * Registers the device with manufacturer|model, the id from getDeviceId, the OS release and
     * the app version name with every V removed; for example, V2.1.0 is sent as 2.1.0.
     */
    private void uploadDeviceInfo() {
        String manufacturer = RxDeviceTool.getBuildMANUFACTURER();
        String model = RxDeviceTool.getBuildBrandModel();
        String mobileBT = getDeviceId(this);

        String systemVersion = Build.VERSION.RELEASE;

        Log.d("----", "getDeviceInfo: ===" + manufacturer + "===" + model + "===" + model + "====" + systemVersion);
        mPresenter.registerDevice(schoolId,
                mobileBT,
                manufacturer + "|" + model,  // 制造商和型号组合
                "android",  // 设备类型
                systemVersion,
                RxAppTool.getAppVersionName(SplashActivity.this).replace("V", ""));
    }

    @Override
    public void showMessage(String message) {
        RxToast.info(message);
    }
    @Override
    public void showDeviceMessage(String message) {
        Log.d("----", "uploadDeviceInfoFailed: " + message);
    }

    @Override
    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    /**
     * A failed login clears hasLogin, so the navigation that follows ends at Visitor or Login
     * rather than Home.
     */
    @Override
    public void showDeviceException(Throwable throwable) {
        RxLogTool.e(TAG, "登录认证失败----> " + throwable.getMessage());
        RxSPTool.putBoolean(this, "hasLogin", false);
        scheduleNavigation();
    }

    /**
     * Handles a login that returned a token. It builds homeUrl as loginUrl +
     * /login?service=<homeBaseUrl>&access_token=<token>&mobileBT=<id>, stores the token and device
     * id, and sets hasLogin so that navigation goes to Home.
     */
    @Override
    public void showDeviceError(String accessToken, String mobileBT) {
        RxSPTool.putContent(this, "homeUrl",RxSPTool.getContent(this, "loginUrl") + "/login?service="+RxSPTool.getContent(this, "homeBaseUrl")+
                "&access_token="+accessToken+"&mobileBT="+mobileBT);
        RxSPTool.putContent(this, "accessToken", accessToken);
        RxSPTool.putContent(this, "mobileBt", mobileBT);
        RxSPTool.putBoolean(this, "hasLogin", true);
        scheduleNavigation();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDeviceSchool(SchoolEntity school) {
        // A null school changes nothing and schedules no navigation.
        if (school != null) {
            // Caches the whole entity as JSON so that showDeviceHint can recover visitorUrl from
            // it later.
            String schoolJson = JSON.toJSON(school).toString();
            RxSPTool.putJSONCache(this, "schoolCache", schoolJson);

            // Keeps the earlier URL when the response has none, although the raw, possibly empty,
            // value is still written to startPageUrl below.
            splashImageUrl = TextUtils.isEmpty(school.getStartPageUrl()) ? splashImageUrl : school.getStartPageUrl();

            RxSPTool.putContent(this, "schoolId", school.getSchoolId());
            RxSPTool.putContent(this, "startPageUrl", school.getStartPageUrl());
            RxSPTool.putContent(this, "schoolName", school.getLoginTitle());
            RxSPTool.putContent(this, "schoolPic", school.getStartPageUrl());
            RxSPTool.putContent(this, "visitorUrl", school.getNotAuthUrl());
            RxSPTool.putContent(this, "visitorTitle", school.getMainTitle());

            schoolName = school.getLoginTitle();
            visitorUrl = school.getNotAuthUrl();

            RxSPTool.putContent(this, "forgetPassWord", school.getForgetPasswordUrl());
            RxSPTool.putContent(this, "otherPageUrl", school.getDomain());
            RxSPTool.putContent(this, "homeBaseUrl", school.getMainUrl());
            RxSPTool.putContent(this, "loginUrl", school.getLoginUrl());
            RxSPTool.putContent(this, "clientId", school.getAppKey());

            // A stored login is renewed with the saved credentials before navigating; otherwise
            // navigation starts at once.
            if (RxSPTool.getBoolean(this, "hasLogin")) {
                loginWithSavedCredentials();
            } else {
                scheduleNavigation();
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDeviceHint(String hint) {
        loadFromCache = true;
        // Only visitorUrl is restored from the cached school; the name and image stay as initData
        // read them from preferences.
        String cachedJson = RxSPTool.readJSONCache(this, "schoolCache");

        if (cachedJson != null && !cachedJson.isEmpty()) {
            SchoolEntity entity = JSON.parseObject(cachedJson, SchoolEntity.class);
            if (entity != null) visitorUrl = entity.getNotAuthUrl();
        }

        if (RxSPTool.getBoolean(this, "hasLogin")) {
            loginWithSavedCredentials();
        } else {
            scheduleNavigation();
        }
    }

    @Override
    public void showDeviceInfo(DeviceResponseInfo deviceResponseInfo) {
        // 设备信息提交成功
        if (deviceResponseInfo != null && deviceResponseInfo.getCode() == 0) {
            // Only a response with code 0 sets hasUploadDevice, which stops initData from
            // registering the device again on later launches.
            RxSPTool.putBoolean(this, "hasUploadDevice", true);
        } else {
            Log.d("----", "uploadDeviceInfoSuccess: 接口调用成功，但是显示失败");
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 状态栏配置
        ImmersionBar config = ImmersionBar.with(this);
        config.statusBarColor(R.color.white);
        config.statusBarDarkFont(true, 0.5f);
        config.fitsSystemWindows(true);
        config.init();

        // A school chosen on another screen arrives as chooseSchoolId; without it, the stored
        // schoolId is used.
        schoolId = getIntent().getStringExtra("chooseSchoolId");
        schoolName = RxSPTool.getContent(this, "schoolName");
        splashImageUrl = RxSPTool.getContent(this, "startPageUrl");

        if (TextUtils.isEmpty(schoolId)) {
            schoolId = RxSPTool.getContent(this, "schoolId");
            loadFromCache = true;
        }


        // setContentView must come before ButterKnife.bind, and bind must come before mTvVersion
        // is used, or the bound fields would be null.
        setContentView(R.layout.activity_splash);
        unbinder = ButterKnife.bind(this);
        mTvVersion.setText(String.format("%s", RxAppTool.getAppVersionName(this)));

        mPresenter.requestStoragePermissionAndLoadSchools(schoolId, loadFromCache);

        // 如果未上传过设备信息，则注册设备
        if (!RxSPTool.getBoolean(this, "hasUploadDevice")) {
            uploadDeviceInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending what=1 message so that the animation and navigation do not run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public int initView(Bundle savedInstanceState) {
        // Returns 0; the layout is set in initData through setContentView instead.
        return 0;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component from the app component and this view, then injects this
        // activity.
        SplashComponent.SplashComponentBuilder builder = DaggerSplashComponent.builder();
        builder.appComponent(appComponent);
        builder.view(this);
        builder.build().inject(this);
    }
}
