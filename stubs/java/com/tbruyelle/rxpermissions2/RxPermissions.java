// Stand-in for RxPermissions (not served by the registries): asks for runtime permissions through Android's
// permission API (a headless fragment receives the answer) and emits true when all of them are granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        // Calls checkSelfPermission on the activity directly, which exists only from API 23;
        // RxPermissions instead reports every permission as granted below Marshmallow.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) if (!isGranted(p)) missing.add(p);
            if (missing.isEmpty()) return Observable.just(true);
            Asker asker = new Asker();
            asker.permissions = missing;
            activity.getFragmentManager().beginTransaction().add(asker, null).commitNow();
            asker.requestPermissions(missing.toArray(new String[0]), 42);
            return asker.result;
        });
    }

    public static class Asker extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();
        List<String> permissions = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grants) {
            boolean all = true;
            for (String p : permissions) all &= getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(all);
            result.onComplete();
        }
    }
}
