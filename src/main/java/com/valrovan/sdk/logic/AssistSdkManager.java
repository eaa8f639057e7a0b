/*
 * Keeps one shared manager holding a fixed list of three plug-ins, and fans each host call out to
 * them in list order through each. init fills the global FusionSdkContext fields, posts a signed
 * init request built from them, and initialises the plug-ins only when the server answers with
 * success. Either outcome is reported to the game as {ret, msg} through CallbackHandler.
 * Permission results skip the plug-ins and go only to PermissionManager. Activity results go to
 * every plug-in and then to the page's file chooser, if one is registered.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.reportsdk.platform.ReportPlatform;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.InitResult;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.permission.PermissionManager;
import com.valrovan.sdk.plugin.red_package_view.CustomRedPackageViewPlatform;
import com.valrovan.sdk.plugins.fusionadver.ValroVanFusionAdverPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The SDK's start: the host's Activity creates it, and it hands the host's calls on to the
 * plug-ins. init reads the config, asks the fusion server for the init result, then initialises
 * each plug-in; the game hears the outcome on SdkAgent.init.
 */
public class AssistSdkManager {
    private static final String TAG = "AssistSdkManager";
    private static final String URL_INIT = "/sdk/init";

    private static AssistSdkManager sInstance;

    /**
     * Filled once in the constructor: report, red package view, then ad. Every fan-out visits them
     * in this order.
     */
    private final List<ThirdAssistPlatform> mPlatforms = new ArrayList<>();

    private AssistSdkManager(Context context) {
        // The ad platform discovers its modules when it is created, so the module core needs the
        // context first.
        ModuleCoreSdk.initialize(context);
        mPlatforms.add(new ReportPlatform());
        mPlatforms.add(new CustomRedPackageViewPlatform());
        mPlatforms.add(new ValroVanFusionAdverPlatform());
    }

    /**
     * Synchronized so that two first calls still make one instance; later calls ignore their
     * context.
     */
    public static synchronized AssistSdkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssistSdkManager(context);
        }
        return sInstance;
    }

    public void init(final Activity activity) {
        final ConfigWrapper config = ConfigWrapper.getInstance();
        config.init(activity);
        LogUtil.setDebug(true);
        // Missing keys become empty strings. createInitRequest reads these fields, so they must be
        // set before execute runs.
        FusionSdkContext.fusionAppId = config.get("fusion_app_id", "");
        FusionSdkContext.fusionAppKey = config.get("fusion_app_key", "");
        FusionSdkContext.fusionVer = config.get("ln_version", "");
        FusionSdkContext.channel = config.get("ln_channel", "");
        FusionSdkContext.initContext = activity;

        OkHttpAsyncTask<InitResult> task = new OkHttpAsyncTask<>(new IResponse<InitResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(InitResult result) {
                // Stored before any plug-in's init runs.
                FusionSdkContext.initResult = result;
                Properties properties = new Properties();
                properties.putAll(config.getChannelProperties());
                // Version properties go in after channel properties, so a key found in both keeps
                // the version value.
                properties.putAll(config.getLnVersionProperties());
                each(platform -> platform.init(activity, properties));
                // Sent only after every plug-in's init has returned. If one throws, the loop stops
                // and the game hears nothing.
                callbackInit(0, "success");
            }

            @Override
            public void onError(ValroVanFusionException e) {
                LogUtil.e(TAG, "init failed: " + e.getErrorCode() + " " + e.getMessage());
                // For example, a server reply with ret 1002 arrives as ret 1002, and a failed
                // connection as OkHttpAsyncTask.NETWORK_ERROR (-1).
                callbackInit(e.getErrorCode(), e.getMessage());
            }
        }, InitResult.class, activity, false);
        // A task that can't be cancelled still hands on a result it got after cancel(), so the
        // init callback is not lost.
        task.setCancelAble(false);
        task.execute(createInitRequest());
    }

    private static BaseRequest createInitRequest() {
        BaseRequest request = new BaseRequest() {
            @Override
            public TreeMap<String, String> makeUpKeyValueMap() {
                // TreeMap keeps the keys sorted: appid, channel, time, version.
                TreeMap<String, String> map = new TreeMap<>();
                map.put("appid", FusionSdkContext.fusionAppId);
                map.put("channel", FusionSdkContext.channel);
                map.put("version", FusionSdkContext.fusionVer);
                // Seconds since the epoch; for example, 1700000000123 ms gives "1700000000".
                map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                return map;
            }
        };
        request.setApiUrl(URL_INIT);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        return request;
    }

    private static void callbackInit(int ret, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The game object SdkAgent's init method gets text such as {"ret":0,"msg":"success"}. The
        // channel is only logged.
        CallbackHandler.compatCallback(FusionSdkContext.channel, "SdkAgent", "init", json);
    }

    public void onCreate(Activity activity) {
        each(platform -> platform.onCreate(activity));
    }

    public void onStart(Activity activity) {
        each(platform -> platform.onStart(activity));
    }

    public void onResume(Activity activity) {
        each(platform -> platform.onResume(activity));
    }

    public void onPause(Activity activity) {
        each(platform -> platform.onPause(activity));
    }

    public void onStop(Activity activity) {
        each(platform -> platform.onStop(activity));
    }

    public void onDestroy(Activity activity) {
        each(platform -> platform.onDestroy(activity));
    }

    public void onLogout(Activity activity, String... params) {
        each(platform -> platform.onLogout(activity, params));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        each(platform -> platform.onActivityResult(requestCode, resultCode, data));
        // A page's file chooser waits for the picker's result.
        ChooseFileManager chooseFileManager = RxUtil.get().getChooseManager();
        if (chooseFileManager != null) {
            // Runs after the plug-ins have seen the same result.
            chooseFileManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The plug-ins never see permission results.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        each(platform -> platform.onNewIntent(intent));
    }

    public void invokeMethod(Activity activity, String methodName, String param) {
        each(platform -> platform.invokeMethod(activity, methodName, param));
    }

    public void reportMethod(Activity activity, String methodName, String param) {
        each(platform -> platform.reportMethod(activity, methodName, param));
    }

    private interface PlatformCall {
        void call(ThirdAssistPlatform platform);
    }

    private void each(PlatformCall call) {
        for (ThirdAssistPlatform platform : mPlatforms) {
            // Nothing is caught here, so an exception from one plug-in stops the call reaching the
            // ones after it.
            call.call(platform);
        }
    }
}
