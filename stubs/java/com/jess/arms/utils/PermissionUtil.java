// Stand-in for MVPArms (not served by the registries): asks for permissions through RxPermissions and answers
// success, failure, or failure with "never ask again".
package com.jess.arms.utils;

import android.Manifest;
import com.tbruyelle.rxpermissions2.RxPermissions;
import java.util.ArrayList;
import java.util.List;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * On denial, reports every ungranted permission in one list, with the never-ask-again callback if
 * any of them lacks a rationale; MVPArms reports only the first denied permission.
 */
public final class PermissionUtil {
    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    public static void requestPermission(RequestPermission callback, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        rxPermissions.request(permissions).subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    callback.onRequestPermissionSuccess();
                    return;
                }
                List<String> denied = new ArrayList<>();
                boolean never = false;
                for (String p : permissions) {
                    if (!rxPermissions.isGranted(p)) {
                        denied.add(p);
                        never |= !rxPermissions.shouldShowRequestPermissionRationale(p);
                    }
                }
                if (never) callback.onRequestPermissionFailureWithAskNeverAgain(denied);
                else callback.onRequestPermissionFailure(denied);
            }
        });
    }

    public static void externalStorage(RequestPermission callback, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        requestPermission(callback, rxPermissions, errorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
