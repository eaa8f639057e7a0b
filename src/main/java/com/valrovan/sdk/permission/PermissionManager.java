package com.valrovan.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. When every permission is held the listener hears "granted" at
 * once; otherwise the system is asked with the info's request code, and the answer comes back
 * through the host Activity: its onRequestPermissionsResult hands the result on to
 * {@link #onRequestPermissionsResult(int, String[], int[])}, which reports granted, or the denied
 * permissions with, for each, whether the system would let the app ask again
 * (Activity.shouldShowRequestPermissionRationale).
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private final SparseArray<Pending> mPending = new SparseArray<>();

    public interface PermissionResultListener {
        void onPermissionDenied(String[] permissions, Boolean[] shouldShowRationale);

        void onPermissionGranted();
    }

    private static class Pending {
        final Activity activity;
        final String[] permissions;
        final PermissionResultListener listener;

        Pending(Activity activity, String[] permissions, PermissionResultListener listener) {
            this.activity = activity;
            this.permissions = permissions;
            this.listener = listener;
        }
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The boolean is passed as true by every caller; nothing shows what false would change, so it
     * is not read. The infos' docs and denied messages are shown by the callers themselves.
     */
    public void requestPermissions(Activity activity, RequestPermissionInfo info, boolean flag,
                                   PermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (RequestPermissionInfo.Info permissionInfo : info.getPermissionsInfos()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(permissionInfo.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissionInfo.getPermission());
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        String[] permissions = missing.toArray(new String[0]);
        synchronized (mPending) {
            mPending.put(info.getRequestCode(), new Pending(activity, permissions, listener));
        }
        activity.requestPermissions(permissions, info.getRequestCode());
    }

    /** The host Activity's onRequestPermissionsResult, handed on. Other request codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending pending;
        synchronized (mPending) {
            pending = mPending.get(requestCode);
            mPending.remove(requestCode);
        }
        if (pending == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<Boolean> askAgain = new ArrayList<>();
        // The results follow the order of the request; an interrupted request comes back empty,
        // and then every permission asked for counts as denied.
        for (int i = 0; i < pending.permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(pending.permissions[i]);
                askAgain.add(pending.activity.shouldShowRequestPermissionRationale(pending.permissions[i]));
            }
        }
        if (denied.isEmpty()) {
            pending.listener.onPermissionGranted();
        } else {
            pending.listener.onPermissionDenied(denied.toArray(new String[0]), askAgain.toArray(new Boolean[0]));
        }
    }
}
