/*
 * Checks the message that ExceptionHandle.handleException returns for each kind of failure. An
 * HTTP error carries its status code in parentheses. A timeout gets its own text, while a refused
 * connection and an unknown host share one network message. A JSON parse error gets a parse
 * message, and any other exception gets the unknown-error text.
 */
package com.belsario.newlzcs.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

/** The login screen's message for each kind of failed request. */
public class ExceptionHandleTest {
  private static String message(Throwable e) {
    return ExceptionHandle.handleException(e).message;
  }

  @Test
  public void messageFollowsTheKindOfFailure() {
    // A 502 response with an empty text body; only its status code reaches the message.
    assertEquals("网络错误(502)", message(new HttpException(Response.error(502, ResponseBody.create(MediaType.get("text/plain"), "")))));
    assertEquals("连接超时，请稍后重试", message(new SocketTimeoutException()));
    assertEquals("连接失败，请检查网络", message(new ConnectException()));
    assertEquals("连接失败，请检查网络", message(new UnknownHostException()));
    assertEquals("数据解析错误", message(new JsonParseException("bad")));
    assertEquals("未知错误", message(new IllegalStateException()));
  }
}
