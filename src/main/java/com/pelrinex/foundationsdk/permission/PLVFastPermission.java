/*
 * Requests Android runtime permissions for a FragmentActivity: if all are already granted, the
 * callback fires at once; otherwise a headless fragment is added to ask the system and relay the
 * result. The fragment keeps the list and the callback, sorts the results, and then removes
 * itself.
 */
package com.pelrinex.foundationsdk.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：全部已授予时直接回调，否则通过无界面 Fragment 申请
 */
public class PLVFastPermission {
    private static final String TAG = "PLVFastPermission";
    private static final PLVFastPermission INSTANCE = new PLVFastPermission();

    public static PLVFastPermission getInstance() {
        return INSTANCE;
    }

    public void start(FragmentActivity activity, List<String> permissions, PLVOnPermissionCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty list, or one that is already fully granted, reports onAllGranted synchronously
        // without showing anything.
        if (missing.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The full list is requested, not only the missing permissions, so the granted list in the
        // result also includes permissions held beforehand.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, which requestPermissions on the next line
        // needs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(fragment.permissions, 1);
    }

    public static class PermissionFragment extends Fragment {
        private String[] permissions;
        private PLVOnPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> ignored = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // A denied permission for which no rationale would be shown is also reported
                    // as ignored; this is the case where the user chose not to be asked again.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        ignored.add(names[i]);
                    }
                }
            }
            // callback is null after the system recreates the fragment, so no result is delivered
            // then, yet the fragment still removes itself.
            if (callback != null) {
                if (denied.isEmpty()) {
                    callback.onAllGranted();
                } else {
                    callback.onPartialGranted(granted, denied, ignored);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
