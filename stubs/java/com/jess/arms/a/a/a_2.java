// Stand-in for MVPArms (not served by the registries): the app-wide objects the generated components read (short names).
package com.jess.arms.a.a;

import android.app.Application;
import com.google.gson.Gson;
import com.jess.arms.b.c_2;
import com.jess.arms.b.g;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public interface a_2 {
    Application a();

    Gson b();

    RxErrorHandler c();

    com.jess.arms.http.f.b_2 d();

    c_2 f();

    g h();
}
