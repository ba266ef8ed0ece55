// Stand-in for the network.http.client wrapper over OkGo (not served by the registries): makes a file download request.
package network.http.client;

import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class HttpRequestFactory {
    public static GetRequest<File> get(String url) {
        return new GetRequest<>(url);
    }
}
