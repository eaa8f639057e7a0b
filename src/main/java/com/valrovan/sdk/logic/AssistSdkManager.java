package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's start. TODO(issue 3).
 */
public class AssistSdkManager {
    private static AssistSdkManager sInstance;

    public static synchronized AssistSdkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssistSdkManager();
        }
        return sInstance;
    }

    public void reportMethod(Activity activity, String methodName, String param) {
    }
}
