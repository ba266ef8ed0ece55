// Stand-in for OkGo's string callback, under the short name the app calls (not served by the registries): the body as text.
package b.b.a.c;

import com.lzy.okgo.callback.Callback;

import java.io.IOException;

public abstract class d_2 extends Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }
}
