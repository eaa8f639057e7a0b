/*
 * Connects the reporting SDK to the ThirdAssistPlatform lifecycle callbacks, most of which do
 * nothing here. A named report call that arrives through reportMethod is logged and then handed to
 * the shared ReportMethodInvoker, which passes it on to an annotated handler method. The
 * online-time manager singleton is stopped on logout, and stopped and then destroyed when the
 * activity is destroyed.
 */
package com.valrovan.reportsdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.util.ReportMethodInvoker;
import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class ReportPlatform extends ThirdAssistPlatform {
    private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.platform";

    private String TAG = ReportPlatform.class.getSimpleName();

    private Map<String, Method> mAnnoNameMethodMap = new HashMap<>();

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void init(Activity activity, Properties prop) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        ReportOnlineTimeManager.getInstance().stop();
        ReportOnlineTimeManager.getInstance().destroy();
    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onPay(Activity activity, JSONObject json) {

    }

    @Override
    public void onCollectData(Activity activity, JSONObject json) {

    }

    @Override
    public void onLogin(Activity activity, String... args) {

    }

    @Override
    public void onLogout(Activity activity, String... args) {
        // Logout only stops the online-time manager and keeps it for later use, while onDestroy
        // also destroys it.
        ReportOnlineTimeManager.getInstance().stop();
    }

    @Override
    public void reportMethod(Activity context, String methodName, String args) {
        LogUtil.i(TAG, "统计sdk-" + methodName + "-" + args);

        // The first call builds the invoker from this activity by scanning the app code, and later
        // calls reuse it. A methodName with no matching handler returns null, and that value is
        // discarded here.
        ReportMethodInvoker.getInstance(context).reportAdvanceMethods(context, methodName, args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
