/*
 * Forwards a report call to a class looked up by name at runtime, so this code builds and runs
 * without that class present. The singleton keeps the latest Activity. reportMethod loads the
 * class, obtains its instance through a static getInstance(Context), and invokes
 * reportMethod(Activity, String, String) on it. Any failure, whether a missing class, a missing
 * method or an exception thrown by the target, is caught and only printed.
 */
package com.valrovan.official.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class ReflexUtil {
    private static final String TAG = "AssistSdkManager";
    private static final String ASSIST_CLASS_NAME = "com.valrovan.sdk.logic.AssistSdkManager";

    private static ReflexUtil sInstance;
    private Activity activity;

    public ReflexUtil(Context context) {
        // Throws ClassCastException when the context is not an Activity.
        activity = (Activity) context;
    }

    /**
     * This is not synchronized. Each call's context replaces the one kept, so reports go through
     * the current Activity.
     */
    public static ReflexUtil getInstance(Context context) {
        if( sInstance == null) {
            sInstance = new ReflexUtil(context);
        }
        sInstance.activity = (Activity) context;
        return sInstance;
    }

    public void reportMethod(String channelId, String cp_transaction) {
        try {
            Class<?> classType = Class.forName(ASSIST_CLASS_NAME);
            LogUtil.Info.e(TAG,"leniusdk-" + classType.getSimpleName());

            Method getInstance = classType.getMethod("getInstance", Context.class);
            // For a static method, Method.invoke ignores the receiver, so passing classType here
            // has no effect.
            Object assistSdkManager = getInstance.invoke(classType, activity);

            Method method = classType.getMethod("reportMethod", Activity.class, String.class , String.class);
            method.setAccessible(true);
            if (method != null)
            {
                method.invoke(assistSdkManager, activity, channelId, cp_transaction);
                LogUtil.Info.e(TAG,"leniusdk-" + method.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
