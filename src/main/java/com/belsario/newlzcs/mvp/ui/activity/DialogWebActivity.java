/*
 * Shows the title, URL and time of a page passed in the starting intent and lets the user save it.
 * Confirm stores the four values as one JSON string in shared preferences, sets RESULT_OK with a
 * "msg" extra and closes. Cancel closes with no result set. The key is "collection_" plus the id,
 * or plus the URL when the id is empty, so saving the same id or URL again replaces the earlier
 * entry.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belsario.newlzcs.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;

/**
 * 收藏弹窗：确认后把页面存到本地收藏，并以"msg"返回提示语
 */
public class DialogWebActivity extends BaseActivity {

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_dialog_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Any of these extras may be missing; a missing value is shown as empty text and stored as
        // an absent JSON field.
        String id = intent.getStringExtra("collectionId");
        String title = intent.getStringExtra("collectionTitle");
        String url = intent.getStringExtra("collectionUrl");
        String time = intent.getStringExtra("collectionTime");
        ((TextView) findViewById(R.id.tv_collection_title)).setText(title);
        ((TextView) findViewById(R.id.tv_collection_url)).setText(url);
        ((TextView) findViewById(R.id.tv_collection_time)).setText(time);
        findViewById(R.id.tv_collection_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_collection_confirm).setOnClickListener(v -> {
            // Example: id "12" gives key "collection_12"; with an empty id the key is
            // "collection_" followed by the URL.
            RxSPTool.putContent(this, "collection_" + (TextUtils.isEmpty(id) ? url : id), new JSONObject().fluentPut("id", id)
                    .fluentPut("title", title).fluentPut("url", url).fluentPut("time", time).toJSONString());
            // Only this path sets a result, so the caller sees "msg" only after a save.
            setResult(RESULT_OK, new Intent().putExtra("msg", "收藏成功"));
            finish();
        });
    }
}
