// Stand-in for RxPermissions 2, written from the app's callers (PermissionsUtils,
// BluetoothNativeActivity): asks the platform through the activity's result registry
// (ActivityCompat.requestPermissions underneath); when all are already granted it answers at once.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission, granted only when every one of the permissions is granted. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.<Permission>create(emitter -> {
            boolean all = true;
            for (String p : permissions) {
                all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                emitter.onNext(new Permission(true));
                emitter.onComplete();
                return;
            }
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("rxpermissions#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        boolean granted = true;
                        for (String p : permissions) granted &= Boolean.TRUE.equals(result.get(p));
                        emitter.onNext(new Permission(granted));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
