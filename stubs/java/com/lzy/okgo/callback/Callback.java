// Stand-in for OkGo (not served by the registries): what a request reports to, on the main thread; convertResponse turns the
// HTTP response into the body on the worker thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

@SuppressWarnings("rawtypes")
public abstract class Callback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
