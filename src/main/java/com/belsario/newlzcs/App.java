package com.belsario.newlzcs;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.b.c_2;
import com.jess.arms.b.g;
import com.jess.arms.di.component.AppComponent;

import io.rx_cache2.internal.RxCache;

import java.io.File;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app-wide objects once. Requests go to the server_url setting; those with a
 * "Domain-Name" header go to the URL registered for that domain ("belsaRio" is the same server).
 */
public class App extends Application {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        String serverUrl = getString(R.string.server_url);
        RetrofitUrlManager.getInstance().putDomain("belsaRio", serverUrl);
        Gson gson = new Gson();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        RxCache rxCache = new RxCache(new File(getCacheDir(), "rxcache"), gson);
        RxErrorHandler errorHandler = new RxErrorHandler();
        com.jess.arms.http.f.b_2 imageLoader = new com.jess.arms.http.f.b_2();
        c_2 appManager = new c_2();
        g repositoryManager = new g() {
            @Override
            public <T> T obtainRetrofitService(Class<T> service) {
                return retrofit.create(service);
            }

            @Override
            public <T> T obtainCacheService(Class<T> cache) {
                return rxCache.using(cache);
            }
        };
        appComponent = new AppComponent() {
            public Application a() {
                return App.this;
            }

            public Gson b() {
                return gson;
            }

            public RxErrorHandler c() {
                return errorHandler;
            }

            public com.jess.arms.http.f.b_2 d() {
                return imageLoader;
            }

            public c_2 f() {
                return appManager;
            }

            public g h() {
                return repositoryManager;
            }
        };
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
