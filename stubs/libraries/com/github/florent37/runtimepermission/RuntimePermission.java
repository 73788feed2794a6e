// Stand-in for florent37's RuntimePermission library (no registry serves it): asks Android for the
// permissions through a headless fragment and calls back with the outcome.
package com.github.florent37.runtimepermission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.runtimepermission.callbacks.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermission {

    private final FragmentActivity activity;
    private final List<String> permissions;

    private RuntimePermission(FragmentActivity activity, String... permissions) {
        this.activity = activity;
        this.permissions = Arrays.asList(permissions);
    }

    /**
     * With no permissions named, this stub accepts at once with an empty list. The library itself
     * then asks for every permission declared in the manifest.
     */
    public static RuntimePermission askPermission(FragmentActivity activity, String... permissions) {
        return new RuntimePermission(activity, permissions);
    }

    public void ask(PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAccepted(this, permissions);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.request = this;
        fragment.listener = listener;
        fragment.missing = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "runtime_permission").commitNowAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 23;
        RuntimePermission request;
        PermissionListener listener;
        String[] missing;

        @Override
        public void onStart() {
            super.onStart();
            if (listener != null && missing != null) {
                requestPermissions(missing, REQUEST_CODE);
                missing = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> accepted = new ArrayList<>(), denied = new ArrayList<>(), foreverDenied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) accepted.add(names[i]);
                else if (shouldShowRequestPermissionRationale(names[i])) denied.add(names[i]);
                else foreverDenied.add(names[i]);
            }
            for (String permission : request.permissions) {
                if (!Arrays.asList(names).contains(permission)) accepted.add(permission);
            }
            if (denied.isEmpty() && foreverDenied.isEmpty()) listener.onAccepted(request, accepted);
            else listener.onDenied(request, denied, foreverDenied);
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
