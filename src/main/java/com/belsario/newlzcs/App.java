/*
 * Builds the shared objects once at start-up and hands them out through the AppComponent that
 * getAppComponent returns. These are one Gson, a Retrofit client, an RxCache store, an error
 * handler, an image loader and an app manager. Retrofit and RxCache use the same Gson, so network
 * and cached replies are parsed alike. The repository manager turns service and cache interfaces
 * into working objects from those two. Until onCreate has run, getAppComponent returns null.
 */
package com.belsario.newlzcs;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;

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
    /**
     * Assigned once at the end of onCreate and never replaced, so every caller gets the same
     * component.
     */
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        String serverUrl = getString(R.string.server_url);
        // The domain is looked up when a request is made, so it must be registered before any
        // tagged request goes out.
        RetrofitUrlManager.getInstance().putDomain("belsaRio", serverUrl);
        Gson gson = new Gson();
        // The client comes from RetrofitUrlManager.with(), which adds the interceptor that honours
        // the Domain-Name header; without it every request would go to serverUrl. The call adapter
        // lets service methods return RxJava 2 Observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Stored under the app's cache directory, which the system may clear when storage runs
        // low.
        RxCache rxCache = new RxCache(new File(getCacheDir(), "rxcache"), gson);
        RxErrorHandler errorHandler = new RxErrorHandler();
        ImageLoader imageLoader = new ImageLoader();
        AppManager appManager = new AppManager();
        // Each call asks Retrofit or RxCache for a new proxy; nothing is memoised here.
        IRepositoryManager repositoryManager = new IRepositoryManager() {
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
            @Override
            public Application application() {
                // App.this, because a bare this inside the anonymous class would be the
                // AppComponent.
                return App.this;
            }

            @Override
            public Gson gson() {
                return gson;
            }

            @Override
            public RxErrorHandler rxErrorHandler() {
                return errorHandler;
            }

            @Override
            public ImageLoader imageLoader() {
                return imageLoader;
            }

            @Override
            public AppManager appManager() {
                return appManager;
            }

            @Override
            public IRepositoryManager repositoryManager() {
                return repositoryManager;
            }
        };
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
