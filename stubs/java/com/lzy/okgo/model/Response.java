// Stand-in for OkGo (not served by the registries): the outcome of a request handed to a callback.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable error;
    private final okhttp3.Response raw;

    public Response(T body, Throwable error, okhttp3.Response raw) {
        this.body = body;
        this.error = error;
        this.raw = raw;
    }

    /** The body. */
    public T body() { return body; }

    /** The HTTP status code, -1 without a response. */
    public int code() { return raw == null ? -1 : raw.code(); }

    /** The failure, or null. */
    public Throwable getException() { return error; }

    /** Whether the exchange succeeded with a 2xx status. */
    public boolean isSuccessful() { return error == null && raw != null && raw.isSuccessful(); }

    /** The failure, or the HTTP status message. */
    public String message() { return error != null ? String.valueOf(error) : raw.message(); }
}
