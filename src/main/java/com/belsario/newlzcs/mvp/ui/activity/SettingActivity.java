/*
 * Settings screen that shows a vertical list of menu entries and a logout button. initView styles
 * the status bar and returns the layout id. initData builds the menu labels, then creates the
 * adapter over them, then attaches listeners; that order matters because initListeners uses the
 * adapter. Logging out posts the session cookie value to a ticket endpoint. On HTTP 200 it fires a
 * device-unbind request, clears cookies and login flags, and moves to the visitor or login screen.
 * Both network calls run on OkHttp worker threads and return to the UI thread through
 * runOnUiThread.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tencent.smtt.sdk.CookieManager;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.ui.adapter.SettingAdapter;
import com.belsario.newlzcs.utils.shortcutbadger.ShortcutBadger;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The activity itself is the adapter's item click listener; initListeners registers it.
 */
public class SettingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    /**
     * These three fields are filled by SettingActivity_ViewBinding from the ids named in each
     * annotation.
     */
    @BindView(R.id.setting_toolbar)
    Toolbar mSettingToolbar;
    @BindView(R.id.setting_recycler)
    RecyclerView mSettingRecycler;
    @BindView(R.id.tv_log_out)
    TextView mTvLogOut;
    private SettingAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Menu labels in display order, used by the adapter and by onItemClick, which matches labels
     * rather than positions. Null after onDestroy.
     */
    private List<String> menuItems;

    /**
     * Colors the status bar with the primary color, uses dark status text and fits content below
     * system windows. The returned id is the layout this screen shows.
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.belsario_colorPrimary);
        immersionBar.statusBarDarkFont(true, 0.5f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        return R.layout.belsario_activity_setting;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    /**
     * initRecycler must have run first, because adapter is dereferenced at the end.
     */
    private void initListeners() {
        mTvLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        mSettingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(this);
    }

    private void initRecycler() {
        // The adapter is built from menuItems, so initData must fill the list before calling this.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SettingAdapter(menuItems);
        mSettingRecycler.setLayoutManager(layoutManager);
        mSettingRecycler.setAdapter(adapter);
    }

    /**
     * Local logout state is cleared only after the server accepts the ticket deletion. If the
     * request fails, the user stays logged in and sees a toast with the exception message.
     */
    private void logout() {
        //清除角标
        ShortcutBadger.removeCount(this);

        // The cookie is looked up for the saved homeUrl. getCookieValue returns an empty string
        // when there is no such cookie or entry, and that empty value triggers the fallback to the
        // cached iPlanetValue preference.
        String iPlanetDirectoryPro = getCookieValue("iPlanetDirectoryPro=", CookieManager.getInstance().getCookie(RxSPTool.getContent(SettingActivity.this, "homeUrl")));
        if (TextUtils.isEmpty(iPlanetDirectoryPro)) {
            iPlanetDirectoryPro = RxSPTool.getContent(SettingActivity.this, "iPlanetValue");
        }
        RxLogTool.d("----", "获取到的iPlanetDirectoryPro值为空,从SP取缓存---->");
        String url = RxSPTool.getContent(SettingActivity.this, "loginUrl");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("iPlanetDirectoryPro", iPlanetDirectoryPro).build();
        // The endpoint is the saved loginUrl with /v2/delTicket appended, and the session value is
        // sent as a form field.
        Request request = new Request.Builder().post(body).url(url + "/v2/delTicket").build();
        // enqueue runs the call off the main thread, so every UI change in both callbacks is
        // posted back with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxToast.info(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Closing before the runnable releases the body early. Only the status line is
                // read afterwards, and that stays available after close.
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            int code = response.code();
                            // isSuccessful accepts codes 200 to 299, so for example a 204 reaches
                            // the else branch and shows the toast ending in 204. A non-2xx
                            // response skips both branches.
                            if (200 == code) {
                                //摧毁设备绑定
                                unbindDevice();
                                //清除所有Cookie
                                CookieManager.getInstance().removeAllCookie();
                                //删除本地缓存
                                RxSPTool.putBoolean(SettingActivity.this, "hasLogin", false);
                                RxSPTool.putBoolean(SettingActivity.this, "hasProtocol", false);

                                // An absent or empty visitorUrl sends the user to LoginActivity;
                                // any other value sends them to VisitorActivity.
                                String visitorUrl = RxSPTool.getContent(SettingActivity.this, "visitorUrl");
                                if (visitorUrl == null || visitorUrl.isEmpty()){
                                    RxActivityTool.skipActivityAndFinishAll(SettingActivity.this, LoginActivity.class);
                                }else {
                                    RxActivityTool.skipActivityAndFinishAll(SettingActivity.this, VisitorActivity.class);
                                }
                            } else {
                                RxToast.info("登出失败,错误码:" + code);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 摧毁设备IMEI绑定
     */
    private void unbindDevice() {
        // Posts the saved userName as account to otherPageUrl with /api/zfMobile/unbindIMEI
        // appended. The outcome is only logged or toasted and does not change the logout steps in
        // the caller.
        String url = RxSPTool.getContent(SettingActivity.this, "otherPageUrl");
        OkHttpClient okClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("account", RxSPTool.getContent(SettingActivity.this, "userName")).build();
        Request request = new Request.Builder().post(requestBody).url(url + "/api/zfMobile/unbindIMEI").build();
        okClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxToast.info(e.getMessage());
                        Log.d("----", "run: unbind-failure");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            int code = response.code();
                            if (200 == code) {
                                try {
                                    Log.d("----", "unbind-run: " + response.body().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs for every outcome of the checks above, after the body has been
                        // read, so the response is always closed.
                        response.close();
                    }
                });
            }
        });

    }

    // 通过key值获取对应的cookie值
    private String getCookieValue(String key, String cookie) {
        // Splits the Cookie header on semicolons. For the first trimmed entry that contains key,
        // it returns that entry with its first key.length() characters removed. Example: key
        // "iPlanetDirectoryPro=" and cookie "a=1; iPlanetDirectoryPro=XYZ" give the entry
        // "iPlanetDirectoryPro=XYZ", and substring(20) returns "XYZ". A null cookie throws
        // NullPointerException at split, which is caught, so a null cookie and no match both yield
        // an empty string.
        try {
            String[] cookies = cookie.split(";");
            for (String value : cookies) {
                value = value.trim();
                if (value.contains(key)) {
                    return value.substring(key.length());
                }
            }
            return "";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // schoolCache holds JSON parsed into SchoolEntity. If parsing gives null or isFaceAuth is
        // false, the face-management entry is left out, so the menu has two or three items.
        SchoolEntity schoolEntity = JSON.parseObject(RxSPTool.readJSONCache(SettingActivity.this, "schoolCache"), SchoolEntity.class);
        menuItems = new ArrayList<>();
        menuItems.add(getResources().getString(R.string.belsario_version_update));
        if (schoolEntity != null && schoolEntity.isFaceAuth()) {
            menuItems.add(getResources().getString(R.string.belsario_face_manager));
        }
        menuItems.add(getResources().getString(R.string.belsario_share));
        // This order is required: initRecycler creates the adapter that initListeners registers
        // on.
        initRecycler();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initData has built the list.
        if (menuItems != null) {
            menuItems.clear();
            menuItems = null;
        }
        super.onDestroy();
    }


    /**
     * Chooses the action by comparing the tapped label with string resources. Because labels are
     * compared rather than positions, the optional face entry does not shift which action a row
     * triggers.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getResources().getString(R.string.belsario_version_update).equals(menuItems.get(position))) {
            RxActivityTool.skipActivity(this, VersionCheckActivity.class);
        } else if (getResources().getString(R.string.belsario_face_manager).equals(menuItems.get(position))) {

        } else if (getResources().getString(R.string.clear_cache).equals(menuItems.get(position))) {

        } else if (getResources().getString(R.string.belsario_share).equals(menuItems.get(position))) {
            // Extras for CommonWebActivity: a page title, a fixed page address, and the share flag
            // as the string "1".
            Bundle bundle = new Bundle();
            bundle.putString("web_tile", "APP分享");
            bundle.putString("web_url", "https://portal.example:6643/public/pkg/download/C703556FE81C4118E0538713470A2121");
            bundle.putString("web_share", "1");
            Intent intent = new Intent(SettingActivity.this,CommonWebActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("查看二维码".equals(menuItems.get(position))) {
            // Sends a fixed display name under user_name, the extra ShowQrcodeActivity reads in
            // initData.
            Bundle bundle = new Bundle();
            bundle.putString("user_name","张三");
            Intent intent = new Intent(SettingActivity.this,ShowQrcodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
