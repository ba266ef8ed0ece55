/*
 * Maps a request failure to a ResponseThrowable that holds a message for the user. Types are
 * checked in this order: HTTP errors with their status code, timeouts, connection failures, parse
 * errors, a plain Throwable carrying its own message, and finally a generic message.
 */
package com.belsario.newlzcs.utils;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/** 把请求中的异常转成给用户看的提示 */
public class ExceptionHandle {

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            // Example: a 404 response gives "网络错误(404)".
            return new ResponseThrowable("网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            return new ResponseThrowable("连接超时，请稍后重试");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable("连接失败，请检查网络");
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof android.net.ParseException) {
            return new ResponseThrowable("数据解析错误");
        } else if (e.getClass() == Throwable.class && e.getMessage() != null) {
            return new ResponseThrowable(e.getMessage()); // 服务端返回的提示, 如密码错误
        }
        return new ResponseThrowable("未知错误");
    }

    public static class ResponseThrowable {
        public final String message;

        /**
         * The constructor is package-private, so only this package creates instances.
         */
        ResponseThrowable(String message) {
            this.message = message;
        }
    }
}
