// Stand-in for RetrofitUrlManager (not served by the registries): an OkHttp interceptor that sends a request with a
// "Domain-Name" header to that domain's base URL (keeping the domain's path prefix); the header is dropped.
package me.jessyan.retrofiturlmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /** Ignores a null or malformed URL (the saved one may still be empty). */
    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = domainUrl == null ? null : HttpUrl.parse(domainUrl);
        if (url != null) domains.put(domainName, url);
    }

    public HttpUrl fetchDomain(String domainName) {
        return domains.get(domainName);
    }

    /** Request paths are taken relative to "/", the path of the Retrofit base URL the app uses. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            String name = request.header("Domain-Name");
            if (name == null) return chain.proceed(request);
            Request.Builder b = request.newBuilder().removeHeader("Domain-Name");
            HttpUrl base = domains.get(name);
            if (base != null) {
                String prefix = base.encodedPath().endsWith("/") ? base.encodedPath() : base.encodedPath() + "/";
                b.url(request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                        .encodedPath(prefix + request.url().encodedPath().substring(1)).build());
            }
            return chain.proceed(b.build());
        });
    }
}
