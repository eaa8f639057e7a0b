package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.sdk.common.core.utils.LogUtil;

import org.json.JSONObject;

import java.util.Properties;

/**
 * The base of the SDK's plug-ins: AssistSdkManager hands the host's calls on to each.
 */
public abstract class ThirdAssistPlatform {

    public abstract String getTag();

    public abstract void init(Activity activity, Properties properties);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onExit(Activity activity);

    public abstract void onPay(Activity activity, JSONObject payInfo);

    public abstract void onCollectData(Activity activity, JSONObject data);

    public abstract void onLogin(Activity activity, String... params);

    public abstract void onLogout(Activity activity, String... params);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    /**
     * A method that the plug-in does not handle itself is only logged.
     */
    public void invokeMethod(Activity activity, String methodName, String param) {
        LogUtil.d(getTag(), "invokeMethod not handled: " + methodName);
    }

    /**
     * A report that the plug-in does not handle itself is only logged.
     */
    public void reportMethod(Activity activity, String methodName, String param) {
        LogUtil.d(getTag(), "reportMethod not handled: " + methodName);
    }
}
