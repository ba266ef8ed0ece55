// Stand-in for MVPArms (not served by the registries): the app-wide objects the generated components read.
package com.jess.arms.di.component;

import android.app.Application;
import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public interface AppComponent {
    Application application();

    Gson gson();

    RxErrorHandler rxErrorHandler();

    ImageLoader imageLoader();

    AppManager appManager();

    IRepositoryManager repositoryManager();
}
