package com.valrovan.sdk.permission;

import android.app.Activity;

/**
 * Asks for runtime permissions. TODO(issue 7).
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public interface PermissionResultListener {
        void onPermissionDenied(String[] permissions, Boolean[] shouldShowRationale);

        void onPermissionGranted();
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, RequestPermissionInfo info, boolean flag,
                                   PermissionResultListener listener) {
    }
}
