/*
 * Runs the login screen for a school: it shows the school's title and logo, checks the username
 * and password, and asks the injected LoginPresenter to log in. School data from the presenter
 * arrives in showSchoolInfo and is saved to RxSPTool preferences, and attemptLogin later reads the
 * login URL, base URL and client id back from there. When an access token arrives in
 * showLoginError, the activity saves the credentials and builds the home URL, then registers the
 * JPush registration id through the presenter. Either result of that registration ends in
 * onLoginComplete, which sets the "hasLogin" flag and replaces the task with HomeActivity. A
 * layout listener watches the window height to slide the header away while the soft keyboard is
 * up.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.RxKeyboardTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.RxTool;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.belsario.newlzcs.di.DaggerLoginComponent;
import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.presenter.LoginPresenter;
import com.belsario.newlzcs.utils.ExceptionHandle;
import com.belsario.newlzcs.utils.imp.FingerLoginSuccess;
import com.vondear.rxtool.view.RxToast;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements GeTuiLoginView, View.OnClickListener, FingerLoginSuccess {
    private Unbinder unbinder;
    /**
     * Loaded from the "schoolId" preference in initData and passed to presenter.loadSchools.
     */
    private String schoolId;
    private String schoolLoginTitle;
    /**
     * Starts as the cached "schoolPic" preference; showSchoolInfo only falls back to the entity's
     * start page URL when this is empty.
     */
    private String startPageUrl;
    private String homeUrl;
    RxPermissions rxPermissions;
    /**
     * Set to true by showLoginHint; it is read only once, when initData passes it to loadSchools.
     */
    private boolean hasError = false;
    /**
     * Visible window height from the last accepted layout pass; 0 means no height has been
     * recorded yet, so the first pass only records a baseline.
     */
    private int lastWindowHeight;
    /**
     * Replaced by each showLoading call; hideLoading cancels only the most recent instance.
     */
    private RxDialogLoading loadingDialog;
    private String forgetPasswordUrl;
    /**
     * Overwritten from the "clientId" preference (the school's app key saved by showSchoolInfo)
     * before every login request.
     */
    private String clientId = ""; // 客户端id
    private boolean hasProtocol;
    private boolean hasRemember;

    @BindView(R.id.scrollView)  NestedScrollView mScrollView;

    @BindView(R.id.ll_top_out)  RelativeLayout mLlTopOut; // 最外层包裹顶部的

    @BindView(R.id.iv_school_img)   CircleImageView mIvSchoolImg; // 学校的logo

    @BindView(R.id.et_please_input_username)    EditText mEtPleaseInputUsername; // 用户名输入框

    @BindView(R.id.iv_username_delete)  ImageView mUsernameDelete; // 用户名清除按钮

    @BindView(R.id.et_please_input_password)    EditText mEtPleaseInputPassword; // 密码输入框

    @BindView(R.id.iv_see_password) ImageView mIvSeePassword; // 查看密码

    @BindView(R.id.iv_password_delete)  ImageView mPasswordDelete; // 密码输入框清除按钮

    @BindView(R.id.cb_remember_pw)  CheckBox mCbRememberPw; // 是否记住密码按钮

    @BindView(R.id.btn_login)   Button mBtnLogin; // 登陆按钮

    @BindView(R.id.tv_has_trouble)  TextView mTvHasTrouble; // 遇到问题

    @BindView(R.id.tv_forget_password)  TextView mTvForgetPassword; // 忘记密码

    @BindView(R.id.tv_welcome_appDeveloper) TextView mTvWelcomeAppDeveloper; // 显示学校名称的

    @BindView(R.id.checkbox)    CheckBox mCheckbox; // 是否同意用户协议的按钮

    @BindView(R.id.tv_protocol) TextView mTvProtocol; // 阅读用户协议

    @BindView(R.id.rl_back)  RelativeLayout mRlBack;

    @BindView(R.id.rl_top_text) RelativeLayout mRlTopText;

    @BindView(R.id.tv_visitor)   TextView mTvBack;

    @BindView(R.id.iv_back)  ImageView mIvBack;

    @BindView(R.id.user_appealtv)    TextView mUserAppeal;

    @Inject LoginPresenter presenter;

    /**
     * Returns 0 and does not pick a layout; initData sets the layout itself with setContentView.
     */
    @Override public int initView(@Nullable Bundle savedInstanceState) {
        return 0;
    }

    private void clearPassword() {
        mEtPleaseInputPassword.getText().clear();
    }

    private void clearUsername() {
        mEtPleaseInputUsername.getText().clear();
    }

    private void navigateToHome() {
        // Opens HomeActivity and finishes this one, with no home URL extra, unlike
        // onLoginComplete.
        RxActivityTool.skipActivityAndFinish(this, HomeActivity.class);
    }

    /**
     * view显示的时候加个动画
     */
    private void showEnterAnimation(View view) {
        // Pivots on the view's centre so it grows from the middle; integer division rounds down,
        // so a width of 101 gives a pivot of 50.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale and alpha run together from 0 to 1 over 300 ms at a constant rate;
        // showExitAnimation is the exact reverse.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * view隐藏的时候加个动画
     */
    private void showExitAnimation(View view) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 登录成功之后的工作
     */
    private void onLoginComplete() {

        // The home URL built in showLoginError is passed both as an intent extra and as the
        // startActivity options bundle.
        Bundle bundle = new Bundle();
        bundle.putString("home_url", homeUrl);
        // With this flag set, the next initData skips straight to HomeActivity.
        RxSPTool.putBoolean(this, "hasLogin", true);
        hideLoading();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtras(bundle);

        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from HomeActivity cannot return
        // to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, bundle);
        finish();
    }

    /**
     * 复原最外层的顶部的layout
     */
    private void restoreTopLayout() {
        // Animates translationY back to 0, undoing the offset from slideTopLayoutUp.
        ObjectAnimator restore = ObjectAnimator.ofFloat(mLlTopOut, "translationY", 0);
        restore.setDuration(300);
        restore.setInterpolator(new LinearInterpolator());
        restore.start();
    }

    /**
     * 将顶部往上滑动
     */
    private void slideTopLayoutUp() {
        // The offset is the header text height plus 96 dp in pixels; for a 150 px header at
        // density 3 that is 150 + 288 = 438, so the layout moves up by 438 px.
        int i = mRlTopText.getHeight() + RxImageTool.dp2px(96.0F);
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(mLlTopOut, "translationY", -i);
        slideUp.setDuration(300);
        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.start();
    }

    /**
     * 读取设备信息并打印日志
     */
    private void uploadDeviceInfo() {

        // Only reads the manufacturer and model and writes them to the debug log with the OS
        // release; SplashActivity.getDeviceId is called and its result is discarded.
        String brand = RxDeviceTool.getBuildMANUFACTURER();
        String model = RxDeviceTool.getBuildBrandModel();

        SplashActivity.getDeviceId(this);

        Log.d("----", "getDeviceInfo: ===" + brand + "===" + model + "===" + model + "====" + Build.VERSION.RELEASE);
    }

    @Override
    public void showMessage(String message) {
        LogUtils.debugInfo(message);
        RxToast.error(message);
    }

    @Override
    public void showLoading() {
        // The dialog cannot be dismissed by a tap outside it, so it stays until hideLoading or
        // onLoginComplete cancels it.
        loadingDialog = new RxDialogLoading(mBtnLogin.getContext());
        loadingDialog.setCanceledOnTouchOutside(false);//点不消失
        loadingDialog.setLoadingText("登录中...");
        loadingDialog.show();
    }

    @Override
    public void showGeTuiLogin(GeTuiLoginEntity entity) {

        // Called when the push registration request succeeds; the response code is only logged
        // before login completes.
        RxLogTool.e(TAG, "getui注册后台接口请求成功,返回码 code------>" + entity.getCode());
        onLoginComplete();
    }

    @Override
    public void showLoginError(String accessToken, String mobileBT) {

        // Receives the access token. The trimmed inputs are saved first, because onAuthenticated
        // and restoreRememberedState read them back later.
        RxSPTool.putContent(this, "userName", getUsernameInput());
        RxSPTool.putContent(this, "passWord", getPasswordInput());

        // With loginUrl L, homeBaseUrl H, token T and mobileBT M, this gives L + "/login?service="
        // + H + "&access_token=" + T + "&mobileBT=" + M; L and H are the values stored by
        // showSchoolInfo.
        homeUrl = RxSPTool.getContent(this, "loginUrl") + "/login?service=" + RxSPTool.getContent(this, "homeBaseUrl") + "&access_token=" + accessToken + "&mobileBT=" + mobileBT;

        RxSPTool.putContent(this, "homeUrl", homeUrl);
        RxSPTool.putContent(this, "accessToken", accessToken);
        RxSPTool.putContent(this, "mobileBt", mobileBT);

        SplashActivity.getDeviceId(this);

        // The JPush registration id is sent with the username; both callbacks of that request lead
        // to onLoginComplete.
        String RegistrationID = JPushInterface.getRegistrationID(this);
        registerGeTui(getUsernameInput(), RegistrationID);
    }

    @Override
    public void showLoginMessage(String message) {
        // Called when the push registration fails; login still completes, so a failed registration
        // never blocks entry to HomeActivity.
        RxLogTool.e(TAG, "getui注册后台接口请求失败,失败原因------>" + message);
        onLoginComplete();
    }

    @Override
    public void showLoginException(Throwable e) {

        e.getCause();
        // Dismisses the loading dialog before showing the error, then maps the throwable to a
        // readable message through ExceptionHandle and shows it as an error toast.
        hideLoading();

        String message = ExceptionHandle.handleException(e).message;

        showMessage(message);
    }

    /**
     * 获取输入密码
     */
    public String getPasswordInput() {
        // Trimmed, so leading or trailing spaces are never sent or saved.
        return mEtPleaseInputPassword.getText().toString().trim();
    }

    /**
     * 获得输入账号
     */
    public String getUsernameInput() {
        return mEtPleaseInputUsername.getText().toString().trim();
    }

    /**
     * 展示获取的学校的信息
     */
    @Override
    public void showSchoolInfo(SchoolEntity schoolEntity) {
        // A null entity leaves the screen and the stored preferences as they are.
        if (schoolEntity != null) {
            schoolLoginTitle = schoolEntity.getLoginTitle();
            startPageUrl = TextUtils.isEmpty(startPageUrl) ? schoolEntity.getStartPageUrl() : startPageUrl;

            mTvWelcomeAppDeveloper.setText(schoolLoginTitle);

            // The default logo is shown while loading and on failure, so an empty or bad URL still
            // gives a logo.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_default_logo)
                    .error(R.mipmap.ic_default_logo)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(mIvSchoolImg.getContext()).load(startPageUrl).apply(options).into(mIvSchoolImg);

            // The whole entity is cached as JSON, and the fields below go under the keys that
            // attemptLogin, showLoginError and the forgot-password click read.
            RxSPTool.putJSONCache(this, "schoolCache", com.alibaba.fastjson.JSON.toJSON(schoolEntity).toString());

            RxSPTool.putContent(this, "forgetPassWord", schoolEntity.getForgetPasswordUrl());
            RxSPTool.putContent(this, "otherPageUrl", schoolEntity.getDomain());
            RxSPTool.putContent(this, "homeBaseUrl", schoolEntity.getMainUrl());
            RxSPTool.putContent(this, "loginUrl", schoolEntity.getLoginUrl());
            RxSPTool.putContent(this, "clientId", schoolEntity.getAppKey());
        }
    }


    /**
     * 显示密码
     */
    public void showPassword() {
        // The same exact flag combination is what the iv_see_password click compares against to
        // choose between show and hide.
        mEtPleaseInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mIvSeePassword.setImageResource(R.mipmap.ic_eye_open);
        moveCursorToEnd();
    }

    @Override
    public void showLoginHint(String message) {
        hasError = true;
        RxLogTool.e(TAG, message);
    }

    /**
     * rembmer password
     * hasProtocol : 是否勾选同意协议
     * hasRemember : 是否勾选记住密码
     */
    public void restoreRememberedState() {

        // Both flags are written by the checkbox listeners in bindListeners.
        hasProtocol = RxSPTool.getBoolean(LoginActivity.this, "hasProtocol");
        hasRemember = RxSPTool.getBoolean(LoginActivity.this, "hasRemember");

        mCheckbox.setChecked(hasProtocol);
        mCbRememberPw.setChecked(hasRemember);

        // Runs before bindListeners attaches the text watchers, so setText fires no watcher here
        // and the clear and show-password buttons must be made visible by hand.
        if (hasRemember) {
            String userName = RxSPTool.getContent(this, "userName");
            String passWord = RxSPTool.getContent(this, "passWord");
            mEtPleaseInputUsername.setText(userName);
            mEtPleaseInputPassword.setText(passWord);

            mUsernameDelete.setVisibility(View.VISIBLE);
            mPasswordDelete.setVisibility(View.VISIBLE);
            mIvSeePassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        //设置状态栏背景
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.5f)
                .init();

        //判断是否登录
        if (RxSPTool.getBoolean(this, "hasLogin")) {
            navigateToHome();
        }

        // Must come before ButterKnife.bind, which looks up the @BindView ids in this layout.
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        schoolId = RxSPTool.getContent(this, "schoolId");
        startPageUrl = RxSPTool.getContent(this, "schoolPic");
        String visitorUrl = RxSPTool.getContent(this, "visitorUrl");
        // The visitor entry (text and arrow) is shown only when a non-empty "visitorUrl" is
        // stored.
        if (visitorUrl == null || visitorUrl.isEmpty()) {

            mTvBack.setVisibility(View.GONE);
            mIvBack.setVisibility(View.GONE);
        } else {
            mTvBack.setVisibility(View.VISIBLE);
            mIvBack.setVisibility(View.VISIBLE);
        }
        // Order matters: the views must be bound first, and restoreRememberedState must run before
        // bindListeners so that restoring the checkboxes and fields does not trigger the
        // listeners.
        presenter.loadSchools(schoolId, hasError);
        restoreRememberedState();
        bindListeners();
        boolean hasUploadDevice = RxSPTool.getBoolean(this, "hasUploadDevice");
        Log.d("----", "initData: " + hasUploadDevice);
        if (!hasUploadDevice)
            uploadDeviceInfo();


    }

    /**
     * 页面上所有控件的绑定监听事件
     */
    public void bindListeners() {

        mIvSchoolImg.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvHasTrouble.setOnClickListener(this); // 有问题
        mTvForgetPassword.setOnClickListener(this);
        mUsernameDelete.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);

        mIvSeePassword.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);// 同意用户协议

        mUserAppeal.setOnClickListener(this);

        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the flag at once, so the choice survives even if login is
                // never attempted.
                if (isChecked) {
                    RxSPTool.putBoolean(buttonView.getContext(), "hasProtocol", true);
                } else {
                    RxSPTool.putBoolean(buttonView.getContext(), "hasProtocol", false);
                }
            }
        });

        mCbRememberPw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RxSPTool.putBoolean(buttonView.getContext(), "hasRemember", true);
                } else {
                    RxSPTool.putBoolean(buttonView.getContext(), "hasRemember", false);
                }
            }
        });

        mEtPleaseInputUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                /*
                 * 有输入内容时显示清除按钮，没有时隐藏
                 */
                if (!TextUtils.isEmpty(s) && mUsernameDelete.getVisibility() == View.GONE) {
                    mUsernameDelete.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    mUsernameDelete.setVisibility(View.GONE);
                }

                /*
                 * 判断输入框是否为空
                 */
                if (s.toString().isEmpty()) {
                    return;
                }

                /*
                 * 判断输入内容格式是否正确
                 */
                String rex = "[A-Z0-9a-z!@#$%^&*.~///{//}|()'/\"?><,.`//+-=_//[//]:;]+";
                if (!s.toString().matches(rex)) {

                    String string = s.toString();
                    RxToast.error("请输入正确的用户名格式");
                    // 删掉第一个不合格式的字符, 其余输入保留
                    int bad = 0;
                    while (String.valueOf(string.charAt(bad)).matches(rex)) bad++;
                    // Changing the Editable inside afterTextChanged calls this watcher again, so
                    // several bad characters (for example from a paste) are removed one per call
                    // until the text matches.
                    s.delete(bad, bad + 1);
                    // Puts the caret at the end after the deletion.
                    mEtPleaseInputUsername.setSelection(s.length());
                }

            }
        });

        mEtPleaseInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                /*
                 * 有输入内容时显示清除和查看密码按钮，没有时隐藏
                 */
                if (!TextUtils.isEmpty(s)) {
                    mPasswordDelete.setVisibility(View.VISIBLE);
                    mIvSeePassword.setVisibility(View.VISIBLE);

                } else if (TextUtils.isEmpty(s)) {
                    mPasswordDelete.setVisibility(View.GONE);
                    mIvSeePassword.setVisibility(View.GONE);
                }

                /*
                 * 判断输入框是否为空
                 */
                if (s.toString().isEmpty()) {
                    return;
                }

                /*
                 * 判断输入内容格式是否正确
                 */
                String rex = "[A-Z0-9a-z!@#$%^&*.~///{//}|()'/\"?><,.`//+-=_//[//]:;]+";
                if (!s.toString().matches(rex)) {

                    String string = s.toString();
                    RxToast.error("请输入正确的密码格式");
                    // 删掉第一个不合格式的字符, 其余输入保留
                    int bad = 0;
                    while (String.valueOf(string.charAt(bad)).matches(rex)) bad++;
                    s.delete(bad, bad + 1);
                    mEtPleaseInputPassword.setSelection(s.length());
                }
            }
        });

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // Measures the visible part of the window; the soft keyboard shrinks this frame,
                // and the difference shows whether it opened or closed.
                decorView.getWindowVisibleDisplayFrame(rect);
                int currentWindowHeight = rect.height();
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentWindowHeight;
                    return;
                }
                if (lastWindowHeight == currentWindowHeight) {
                    return;
                }
                // Only changes above 200 px count: going from 1800 to 1100 gives 700 and means the
                // keyboard is shown, and 1100 back to 1800 means it is hidden. Smaller changes are
                // ignored and the stored height is not updated.
                int diff = lastWindowHeight - currentWindowHeight;
                // 认为键盘高度大于200时，是键盘弹出了
                if (diff > 200) {
                    onKeyboardShown();
                    lastWindowHeight = currentWindowHeight;
                } else if (currentWindowHeight - lastWindowHeight > 200) {
                    onKeyboardHidden();
                    lastWindowHeight = currentWindowHeight;
                }
            }
        });
    }

    public void attemptLogin(String username, String password) {
        // The Retrofit domains are set from the stored school URLs before any checks, so the
        // presenter's requests go to the current school's hosts.
        RetrofitUrlManager.getInstance().putDomain("school_common", RxSPTool.getContent(LoginActivity.this, "otherPageUrl"));
        RetrofitUrlManager.getInstance().putDomain("login_url", RxSPTool.getContent(LoginActivity.this, "loginUrl"));
        RxLogTool.e(TAG, "当前loginurl----》" + RetrofitUrlManager.getInstance().fetchDomain("login_url"));
        // Inputs are validated in order: account, password, then the protocol checkbox; the first
        // missing one shows a toast and stops.
        if (!RxTool.isFastClick(1000)) {
            if (TextUtils.isEmpty(username)) {
                RxToast.error("请输入账号!");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                RxToast.error("请输入密码!");
                return;
            }
            if (!mCheckbox.isChecked()) {
                RxToast.error("如果您同意用户协议,请勾选同意!");
                return;
            }

            // Without READ_PHONE_STATE the request is paused; request code 10086 lets
            // onRequestPermissionsResult resume it after the permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //没有权限,申请权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE}, 10086);
            } else {
                //有权限
                String imei = SplashActivity.getDeviceId(LoginActivity.this);
                clientId = RxSPTool.getContent(LoginActivity.this, "clientId");
                // With no stored client id, nothing is sent and no message is shown.
                if (!clientId.isEmpty()) {
                    presenter.login(username, password, clientId,
                            RxSPTool.getContent(LoginActivity.this, "homeBaseUrl"),
                            imei,
                            RxSPTool.getContent(LoginActivity.this, "loginUrl"));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes only when the first result is a grant; a denial leaves the screen as it is with
        // no login sent.
        if (requestCode == 10086 && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String imei = SplashActivity.getDeviceId(LoginActivity.this);
            clientId = RxSPTool.getContent(LoginActivity.this, "clientId");
            if (!TextUtils.isEmpty(clientId)) {
                // Reads the fields again rather than the arguments that attemptLogin received;
                // onAuthenticated copies the stored credentials into the fields first, so both
                // give the same values.
                presenter.login(getUsernameInput(), getPasswordInput(), clientId, RxSPTool.getContent(LoginActivity.this, "homeBaseUrl"), imei, RxSPTool.getContent(LoginActivity.this, "loginUrl"));
            }
        }
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with the app component and this view, then fills the @Inject
        // presenter; the presenter stays null until this runs.
        DaggerLoginComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    public void moveCursorToEnd() {
        String inputContent = mEtPleaseInputPassword.getText().toString();
        // Puts the caret at the end of the password after its input type changes; an empty field
        // is left alone.
        if (!"".equals(inputContent)) {
            mEtPleaseInputPassword.setSelection(inputContent.length());
        }
    }

    /**
     * 个推登录，注册
     */
    public void registerGeTui(String username, String clientId) {
        presenter.loginGeTui(username, clientId);
    }

    @Override
    public void onAuthenticated() {

        // Uses the credentials that showLoginError saved; without both, it asks the user to bind
        // an account first.
        String userName = RxSPTool.getContent(this, "userName");
        String passWord = RxSPTool.getContent(this, "passWord");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            RxToast.error("请先绑定账号密码");
        } else {
            // Filling the fields first also keeps them consistent if the permission request path
            // later reads them back.
            mEtPleaseInputUsername.setText(userName);
            mEtPleaseInputPassword.setText(passWord);
            attemptLogin(userName, passWord);
        }
    }


    @Override
    public void hideLoading() {
        // The null check covers the case where showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

    }

    public void onKeyboardHidden() {
        // Shows the back row and header text again and moves the outer header back to its place.
        showEnterAnimation(mRlBack);
        showEnterAnimation(mRlTopText);

        restoreTopLayout();
    }

    public void onKeyboardShown() {

        // Hides the back row and header text and slides the outer header up to make room above the
        // keyboard.
        showExitAnimation(mRlBack);

        showExitAnimation(mRlTopText);

        slideTopLayoutUp();
    }

    /**
     * 隐藏密码
     */
    public void hidePassword() {
        // TYPE_CLASS_TEXT (0x1) plus TYPE_TEXT_VARIATION_PASSWORD (0x80) is 0x81, the same as
        // combining them with |, since the two share no bits.
        mEtPleaseInputPassword.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mIvSeePassword.setImageResource(R.mipmap.ic_eye_close);
        moveCursorToEnd();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_school_img:

                onSchoolLogoClick();
                break;
            case R.id.btn_login:

                // Hides the keyboard before login; the layout listener then shows the header
                // again.
                RxKeyboardTool.hideSoftInput(this);
                attemptLogin(getUsernameInput(), getPasswordInput());
                break;
            case R.id.tv_has_trouble:
                RxToast.info("遇到问题");
                break;
            case R.id.tv_forget_password:

                // Opens the stored forgot-password page; if no school info has stored a URL, the
                // tap does nothing.
                forgetPasswordUrl = RxSPTool.getContent(this, "forgetPassWord");
                if (!TextUtils.isEmpty(forgetPasswordUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", forgetPasswordUrl);
                    bundle.putString("web_tile", "找回密码");
                    RxActivityTool.skipActivity(this, CommonWebActivity.class, bundle);
                }
                break;
            case R.id.iv_back:
            // The back arrow and the visitor text both open VisitorActivity and finish this
            // screen.
            case R.id.tv_visitor:
                RxActivityTool.skipActivityAndFinish(this, VisitorActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.iv_username_delete:
                clearUsername();
                break;
            case R.id.iv_password_delete:
                clearPassword();
                break;
            case R.id.iv_see_password:
                // Anything other than the exact visible-password type counts as hidden, so the
                // first tap always shows the password.
                if (mEtPleaseInputPassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    showPassword();
                } else {
                    hidePassword();
                }

                break;
            case R.id.tv_protocol:

                // The protocol and privacy pages are bundled assets shown in CommonWebActivity
                // under the "web_tile" and "web_url" keys.
                Bundle bundle = new Bundle();
                bundle.putString("web_tile", "用户协议");
                bundle.putString("web_url", "file:///android_asset/userProtocol.html");
                RxActivityTool.skipActivity(this, CommonWebActivity.class, bundle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.user_appealtv:

                Bundle bundle1 = new Bundle();
                bundle1.putString("web_tile", "隐私声明");
                bundle1.putString("web_url", "file:///android_asset/privacyLife.html");
                RxActivityTool.skipActivity(this, CommonWebActivity.class, bundle1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    public void onSchoolLogoClick() {

    }
}
