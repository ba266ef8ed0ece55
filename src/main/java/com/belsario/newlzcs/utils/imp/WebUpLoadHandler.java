/*
 * Connects a web page's file picker to an Android content chooser. openFileChooser stores the
 * page's callback and starts the chooser with request code 4. The hosting activity must pass the
 * result of that request to onResult, which delivers the chosen URIs and clears the callback.
 * onResult does not check the request code itself. Only one request is pending at a time.
 */
package com.belsario.newlzcs.utils.imp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

/** 网页选择文件: 以请求码 4 打开选择器, 结果交回网页 */
public class WebUpLoadHandler {
    private static final int REQUEST_CODE = 4;
    private final Activity activity;
    /**
     * The pending page callback, or null when no request is open; this class answers each stored
     * callback once.
     */
    private ValueCallback<Uri[]> callback;

    public WebUpLoadHandler(Activity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        // An earlier request that was never answered is answered with null, meaning cancelled,
        // before it is replaced.
        if (callback != null) {
            callback.onReceiveValue(null);
        }
        callback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        if (params != null) {
            // 只取 MIME 类型 (含 "/"), 忽略 ".pdf" 这类扩展名
            for (String accept : params.getAcceptTypes() == null ? new String[0] : params.getAcceptTypes()) {
                for (String t : accept.split(",")) {
                    if (t.trim().contains("/")) {
                        types.add(t.trim());
                    }
                }
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                    params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        }
        String type = types.size() == 1 ? types.get(0) : "*/*";
        if (types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        intent.setType(type);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // If no app can pick files, the page is answered at once as cancelled, so its callback
            // does not stay pending.
            onResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void onResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        Uri[] result = null;
        // A multiple pick arrives as ClipData and a single pick in getData; ClipData wins when
        // present. A cancel or missing data sends null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(result);
        // Cleared after answering, so a later onResult without a new request does nothing.
        callback = null;
    }
}
