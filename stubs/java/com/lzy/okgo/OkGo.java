// Stand-in for OkGo's entry class (not served by the registries): makes requests.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {
    /** A POST request to url. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
