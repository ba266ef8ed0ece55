// Stand-in for OkGo's entry class, under the short name the app calls (not served by the registries): makes requests.
package b.b.a;

import com.lzy.okgo.request.PostRequest;

public class a_2 {
    /** A POST request to url. */
    public static <T> PostRequest<T> k(String url) {
        return new PostRequest<>(url);
    }
}
