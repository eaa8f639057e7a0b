/*
 * Routes the "customRedPackageView" extension call to CustomRedPackageViewManager's network
 * request and returns the outcome to the host through CallbackHandler, always under the "valrovan"
 * and "SdkAgent" identifiers. On success the raw response text is parsed into a JSONObject and
 * forwarded as is. On failure a fresh JSON object is built from the error code, the message and
 * the "method" value taken from the caller's own param. Any other method name goes to the base
 * class. The lifecycle and login/pay hooks do nothing here.
 */
package com.valrovan.sdk.plugin.red_package_view;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.plugin.red_package_view.manager.CustomRedPackageViewManager;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由红包
 */
public class CustomRedPackageViewPlatform extends ThirdAssistPlatform {

    public static final String TAG = "CustomRedPackageViewPlatform";

    private static final String EXTEND_METHOD_NAME = "customRedPackageView";

    public void init(Activity activity, Properties properties) {

    }

    @Override
    public String getTag() {
        return "custom_red_package_view";
    }

    @Override
    public void invokeMethod(Activity activity, String methodName, final String param) {
        // Only this one method name is handled here; every other name reaches the base class at
        // the else branch.
        if (EXTEND_METHOD_NAME.equals(methodName)) {

            CustomRedPackageViewManager.invokeMethod(activity, param, new CustomRedPackageViewManager.CustomRedPackageViewCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // If the response body is not JSON object text, the constructor throws,
                        // the stack trace is printed and the host receives no callback at all.
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", EXTEND_METHOD_NAME, new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    try {
                        // The caller's param is parsed again only to recover its "method" key; if
                        // param is not valid JSON, no failure callback is sent.
                        JSONObject jsonObject = new JSONObject(param);
                        // optString yields "" when the key is absent, so the failure result then
                        // carries an empty method.
                        String method = jsonObject.optString("method");
                        LogUtil.e(TAG,"method=>"+method);
                        JSONObject failJson = new JSONObject();
                        failJson.put("ret", code);
                        failJson.put("msg", msg);
                        failJson.put("method",method);
                        // "data" is stored as the two-character string "{}", not as an empty JSON
                        // object.
                        failJson.put("data", "{}");
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", EXTEND_METHOD_NAME, failJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.invokeMethod(activity, methodName, param);
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onLogin(Activity activity, String... params) {

    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onLogout(Activity activity, String... params) {

    }

    @Override
    public void onPay(Activity activity, JSONObject object) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onCollectData(Activity activity, JSONObject object) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
