// Stand-in for OkGo (not served by the registries): an HTTP request on OkHttp with a tag and headers; execute() runs it at once,
// execute(callback) in the background, the callback's methods running on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** Sets the tag. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds a header. */
    public R headers(String name, String value) {
        if (value != null) headers.add(name, value);
        return (R) this;
    }

    /** The URL. */
    public String getUrl() {
        return url;
    }

    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    private Call call() throws IOException {
        try {
            return CLIENT.newCall(method(new okhttp3.Request.Builder().url(url).headers(headers.build()).tag(tag)).build());
        } catch (RuntimeException e) {
            throw new IOException("bad request: " + url, e);
        }
    }

    /** Runs the request on this thread. */
    public okhttp3.Response execute() throws IOException {
        return call().execute();
    }

    /** Runs the request in the background: onStart, then onSuccess or onError, then onFinish. */
    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(this));
        try {
            call().enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    done(main, callback, null, e, null);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try (okhttp3.Response r = response) {
                        done(main, callback, callback.convertResponse(r), null, r);
                    } catch (Throwable t) {
                        done(main, callback, null, t, response);
                    }
                }
            });
        } catch (IOException e) {
            done(main, callback, null, e, null);
        }
    }

    private void done(Handler main, Callback<T> callback, T body, Throwable error, okhttp3.Response raw) {
        Response<T> response = new Response<>(body, error, raw);
        main.post(() -> {
            if (error == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
