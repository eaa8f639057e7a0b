/*
 * Connects the host's lifecycle and two invokeMethod calls to an ad module obtained through
 * ModuleCoreSdk for IAdverModule. Lifecycle callbacks are forwarded to the module directly.
 * "initRewardVideo" and "showRewardVideo" parse their JSON param, fill blank fields from
 * ConfigWrapper, and publish a load or show event. The module's result events come back on the
 * main thread to the subscribed AdverModuleMonitor, which turns them into "LnFusionAd" callbacks
 * tagged with the configured channel id. The monitor is created and subscribed in onCreate and
 * unsubscribed in onDestroy, so results reach the host only between those two calls.
 */
package com.valrovan.sdk.plugins.fusionadver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.common.core.base.eventbus.Subscribe;
import com.valrovan.sdk.common.core.base.eventbus.ThreadMode;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.lang.ref.WeakReference;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanFusionAdverPlatform extends ThirdAssistPlatform {


    private static final String TAG = "ValroVanFusionAdver";
    
    /**
     * Fetched once in the constructor and shared by every lifecycle call and event publish on this
     * platform.
     */
    private final ModuleCoreSdk<IAdverModule> mAdverMoudleSdk;

    AdverModuleMonitor mMonitor;
    private String mChannelId;
    
    public ValroVanFusionAdverPlatform() {
        mAdverMoudleSdk = ModuleCoreSdk.getInstance(IAdverModule.class);
    }

    @Override
    public void init(Activity activity, Properties properties) {
        // The module is initialised before the channel id is read and handed on.
        mAdverMoudleSdk.init();
        // The monitor gets the channel id here if onCreate has already created it; a monitor
        // created later gets it in onCreate.
        mChannelId = ConfigWrapper.getInstance().get("ln_channel", "");
        if (mMonitor != null) {
            mMonitor.setChannelId(mChannelId);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mAdverMoudleSdk.onCreate(activity);
        // Each onCreate builds and subscribes a new monitor; onDestroy unsubscribes the old one.
        mMonitor = new AdverModuleMonitor(activity);
        mMonitor.setChannelId(mChannelId);
        mAdverMoudleSdk.subscribe(mMonitor);
    }

    @Override
    public void onStop(Activity activity) {
        mAdverMoudleSdk.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        mAdverMoudleSdk.onDestroy();
        // This unsubscribes whichever monitor the latest onCreate created.
        mAdverMoudleSdk.unsubscribe(mMonitor);
    }

    @Override
    public void onResume(Activity activity) {
        mAdverMoudleSdk.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        mAdverMoudleSdk.onPause();
    }

    @Override
    public void onStart(Activity activity) {
        mAdverMoudleSdk.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mAdverMoudleSdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdverMoudleSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeMethod(Activity activity, String methodName, String param) {
        // The full param is written to the info log.
        LogUtil.i(TAG, "methodName:" + methodName + ",params:" + param);
        // methodName must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (methodName){
            case "initRewardVideo":
                String ad_appid_id = "";
                String ad_unit_id = "";
                String ad_unit_name = "";
                String is_debug = "";
                // Non-JSON input leaves all four values empty, so each one then falls back to its
                // config value below.
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    ad_appid_id = jsonObject.optString("ad_appid_id");
                    ad_unit_id = jsonObject.optString("ad_unit_id");
                    ad_unit_name = jsonObject.optString("ad_unit_name");
                    is_debug = jsonObject.optString("is_debug");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each field falls back on its own only when it is empty. For example, param
                // {"ad_unit_id":"u1"} keeps u1, while the app id, debug flag and unit name come
                // from the config keys of the same names.
                if (TextUtils.isEmpty(ad_appid_id)){
                    ad_appid_id = ConfigWrapper.getInstance().get("ad_appid_id", "");
                }
                if (TextUtils.isEmpty(ad_unit_id)){
                    ad_unit_id = ConfigWrapper.getInstance().get("ad_unit_id", "");
                }
                if (TextUtils.isEmpty(is_debug)){
                    is_debug = ConfigWrapper.getInstance().get("is_debug", "");
                }
                if (TextUtils.isEmpty(ad_unit_name)){
                    ad_unit_name = ConfigWrapper.getInstance().get("ad_unit_name", "");
                }
                // The raw param is sent along with the resolved fields.
                LoadRewardVideoEvent event = new LoadRewardVideoEvent(ad_appid_id,ad_unit_id,ad_unit_name,is_debug,param);
                mAdverMoudleSdk.publishEvent(event);
                break;
            case "showRewardVideo":
                String server_id = "";
                String server_name = "";
                String role_id = "";
                String role_name = "";
                String ad_slot = "";
                String unit_id = "";
                String unit_name = "";
                // As in initRewardVideo, any parse failure, a null param too, leaves the values empty.
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // The param keys "ad_unit_id" and "ad_unit_name" fill unit_id and unit_name,
                    // the same keys that initRewardVideo reads.
                    unit_id = jsonObject.optString("ad_unit_id");
                    unit_name = jsonObject.optString("ad_unit_name");
                    ad_slot = jsonObject.optString("ad_slot");
                    role_id = jsonObject.optString("role_id");
                    role_name = jsonObject.optString("role_name");
                    server_id = jsonObject.optString("server_id");
                    server_name = jsonObject.optString("server_name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the unit id, slot and unit name have config fallbacks; role and server
                // values stay empty when the param lacks them.
                if (TextUtils.isEmpty(unit_id)){
                    unit_id = ConfigWrapper.getInstance().get("ad_unit_id", "");
                }
                if (TextUtils.isEmpty(ad_slot)){
                    ad_slot = ConfigWrapper.getInstance().get("ad_slot", "");
                }

                if (TextUtils.isEmpty(unit_name)){
                    unit_name = ConfigWrapper.getInstance().get("ad_unit_name", "");
                }
                // The arguments are passed in this order: unit id, unit name, slot, role id, role
                // name, server id, server name, then the raw param.
                ShowRewardVideoEvent showEvent = new ShowRewardVideoEvent(unit_id,unit_name,ad_slot,role_id,role_name,server_id,server_name,param);
                mAdverMoudleSdk.publishEvent(showEvent);
                break;
            default:
                // Unknown names are only logged and are not passed to the base class.
                LogUtil.w(TAG, "Unknown method: " + methodName);
                break;
        }
    }


    @Override
    public String getTag() {
        // Identifies this platform as "fusion_advert_sdk".
        return "fusion_advert_sdk";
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
    public void onPay(Activity activity, JSONObject data) {

    }

    @Override
    public void onCollectData(Activity activity, JSONObject data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Receives the ad module's result events and forwards them to the host. It is subscribed by
     * the platform's onCreate.
     */
    private static class AdverModuleMonitor {

        private String mChannelId;

        public AdverModuleMonitor(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        /**
         * Because this field is static, every monitor shares it, and each new monitor replaces the
         * activity reference. It is weak, so holding it does not keep the activity alive.
         */
        private static WeakReference<Activity> mActivityRef;

        /**
         * ThreadMode.MAIN has the event bus deliver this on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onInitRewardVideo(OnLoadRewardVideoResultEvent event) {
            LogUtil.d(TAG, "onInitRewardVideo: " + event.toString());
            JSONObject resultJson = new JSONObject();
            try {
                // If a put throws, the partly filled JSON is still sent below.
                resultJson.put("ret", event.getRet());
                resultJson.put("msg", event.getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // mChannelId comes from config "ln_channel"; it is null until the platform's init has
            // run.
            CallbackHandler.compatCallback(mChannelId, "LnFusionAd", "initRewardVideo", resultJson);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShowRewardVideo(OnShowRewardVideoResultEvent event) {
            LogUtil.d(TAG, "onShowRewardVideo: " + event.toString());
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("ret", event.getRet());
                resultJson.put("msg", event.getMsg());
                // Only the show result carries isRewardValid; the load result sends just ret and
                // msg.
                resultJson.put("isRewardValid", event.getIsRewardValid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This uses the same channel id and "LnFusionAd" target as the load result, under the
            // "showRewardVideo" name.
            CallbackHandler.compatCallback(mChannelId, "LnFusionAd", "showRewardVideo", resultJson);
        }
    }

}
