/*
 * Shows a QR code for the saved account, together with a display name taken from the intent.
 * initData reads the extras and the saved userName, draws the code, starts a 60-second countdown
 * and lets the refresh label redraw the code on demand. Each drawing embeds the current time to
 * the second, so codes drawn at different seconds differ. The countdown reaches the activity
 * through a weak reference, and onDestroy cancels it.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.FriendZxInfo;
import com.belsario.newlzcs.mvp.model.entity.QrCodeData;
import com.belsario.newlzcs.utils.GsonHelper;
import com.belsario.newlzcs.utils.ScreenUtils;
import com.belsario.newlzcs.utils.zxing.CodeUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowQrcodeActivity extends BaseActivity {

    @BindView(R.id.qr_toolbar)
    Toolbar mQrToolbar;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.iv_qr)
    ImageView mIvQr;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    /**
     * Created with the activity: 60,000 ms in total with 1,000 ms ticks.
     */
    private CountDownTimer countDownTimer = new RefreshTimer(this,60 * 1000, 1000);
    private String userName;
    private String qrColor;
    private String account;
    @Override
    public int initView(Bundle savedInstanceState) {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.belsario_colorPrimary);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        return R.layout.belsario_activity_show_qr;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mQrToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // user_name and qr_color are optional extras. An absent or empty name leaves the label as
        // the layout set it, and an absent or empty color selects the default-color call in
        // refreshQrCode.
        userName = getIntent().getStringExtra("user_name");
        qrColor = getIntent().getStringExtra("qr_color");
        if (userName!=null && !userName.isEmpty()){
            mTvUserName.setText(userName);
        }
        // account must be read before refreshQrCode, because every code embeds it.
        account = RxSPTool.getContent(this,"userName");
        refreshQrCode();
        if (countDownTimer != null){
            countDownTimer.start();
        }

        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQrCode();
            }
        });
    }

    /**
     * The side length is half the ScreenUtils width plus 56, so a width of 1080 gives 540 + 56 =
     * 596 and a 596 by 596 bitmap. The encoded text is the JSON of a QrCodeData whose content is
     * itself the JSON of FriendZxInfo(account, userName, time), nested as a string.
     */
    private void refreshQrCode() {
        int width = ScreenUtils.getScreenWidth(this) / 2 + 56;
        // The time is formatted in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");// 创建SimpleDateFormat对象
        long currentTimeMillis = System.currentTimeMillis();// 获取当前时间戳
        String time = format.format(new Date(currentTimeMillis));// 格式化时间戳
        FriendZxInfo friendZxInfo = new FriendZxInfo(account, userName,time);
        QrCodeData qrCodeData = new QrCodeData(1);
        qrCodeData.setContent(GsonHelper.objectToString(friendZxInfo));
        if (qrColor!=null && !qrColor.isEmpty()){
            mIvQr.setImageBitmap(CodeUtils.createImage(GsonHelper.objectToString(qrCodeData), width, width, null,qrColor));
        }else {
            mIvQr.setImageBitmap(CodeUtils.createImage(GsonHelper.objectToString(qrCodeData), width, width,null));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling prevents a pending onFinish from calling refreshQrCode after the activity is
        // destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Declared static so it holds no implicit reference to the activity; the WeakReference is the
     * only link between them.
     */
    private static class RefreshTimer extends CountDownTimer{

        private final WeakReference<ShowQrcodeActivity> activityRef;

        public RefreshTimer(ShowQrcodeActivity showQrcodeActivity,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(showQrcodeActivity);
        }

        /**
         * Ticks are ignored; only the end of the countdown triggers work.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            activityRef.get().refreshQrCode();
        }
    }
}
