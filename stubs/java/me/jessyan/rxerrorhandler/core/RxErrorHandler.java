// Stand-in for RxErrorHandler (not served by the registries): the app-wide handler of stream errors; it logs them.
package me.jessyan.rxerrorhandler.core;

import android.util.Log;

public class RxErrorHandler {
    public void handleError(Throwable t) {
        Log.w("RxErrorHandler", t);
    }
}
