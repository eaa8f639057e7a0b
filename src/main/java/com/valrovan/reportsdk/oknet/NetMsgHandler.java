/*
 * Builds one request for each kind of report, and every builder goes through create. That method
 * loads the config through ConfigWrapper and fills the common fields from the config, from
 * ValroVanReportContext.game_zone_id and from the device. It then adds the event name, the api
 * path and the properties array. OkHttpAsyncTask posts such a request to the report domain plus
 * its api path. Numbers taken from the config go through Integer.parseInt, so a value that is not
 * numeric throws NumberFormatException out of the builder.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;

import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.util.AndroidUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Builds the report SDK's requests: each one is its event name and api url on the common fields
 * (config and device), with the given array as its properties.
 */
public class NetMsgHandler {

    /**
     * The caller's event name goes out with one shared api path, /report/clientEvent, whatever the
     * event is.
     */
    public static BaseRequest clientEventReport(Context context, String event, JSONArray properties) {
        return create(context, event, "/report/clientEvent", properties);
    }

    public static BaseRequest roleCreatePageReport(Context context, JSONArray properties) {
        return create(context, "roleCreatePage", "/report/roleCreatePage", properties);
    }

    public static BaseRequest initializeReport(Context context, JSONArray properties) {
        return create(context, "initialize", "/report/initialize", properties);
    }

    public static BaseRequest selectServerReport(Context context, JSONArray properties) {
        return create(context, "selectServer", "/report/selectServer", properties);
    }

    public static BaseRequest finishServerReport(Context context, JSONArray properties) {
        return create(context, "finishServer", "/report/finishServer", properties);
    }

    public static BaseRequest certReport(Context context, JSONArray properties) {
        return create(context, "cert", "/report/cert", properties);
    }

    public static BaseRequest enterGameReport(Context context, JSONArray properties) {
        return create(context, "enterGame", "/report/enterGame", properties);
    }

    public static BaseRequest finishRoleNovice(Context context, JSONArray properties) {
        return create(context, "finishRoleNovice", "/report/finishRoleNovice", properties);
    }

    /**
     * Asks whether the login retries are on for this game: gameId replaces the config's game_id.
     */
    public static BaseRequest isOpenRetryRequest(Context context, String gameId) {
        // Starts from the same common request with an empty properties array, so the config's
        // game_id is set first and then overwritten.
        BaseRequest request = create(context, "isOpenRetry", "/report/isOpenRetry", new JSONArray());
        // gameId must be a decimal int: "1024" sets 1024, while null or "abc" throws
        // NumberFormatException out of this method.
        request.setGame_id(Integer.parseInt(gameId));
        return request;
    }

    public static BaseRequest activateReportRequest(Context context, JSONArray properties) {
        return create(context, "activate", "/report/activate", properties);
    }

    public static BaseRequest createSdkOnlineReport(Context context, JSONArray properties) {
        return create(context, "sdkOnline", "/report/sdkOnline", properties);
    }

    public static BaseRequest createLnSdkLoginRequest(Context context, JSONArray properties) {
        return create(context, "lnsdkLogin", "/report/lnsdkLogin", properties);
    }

    public static BaseRequest createFusionSdkLoginRequest(Context context, JSONArray properties) {
        return create(context, "fusionLogin", "/report/fusionLogin", properties);
    }

    public static BaseRequest clearCacheReport(Context context, JSONArray properties) {
        return create(context, "clearCache", "/report/clearCache", properties);
    }

    /**
     * The s1 game-load report: event is the name the game gives this step.
     */
    public static BaseRequest gameLoadReport(Context context, JSONArray properties, String event) {
        // Unlike the fixed-name builders, the event comes from the caller while the api path stays
        // /report/gameLoad.
        return create(context, event, "/report/gameLoad", properties);
    }

    /**
     * series_id, campaign and is_charge stay unset: nothing in the SDK gives them, and a value
     * that changed per request would defeat the duplicate check on getKvSignContent.
     */
    private static BaseRequest create(Context context, String event, String apiUrl, JSONArray properties) {
        // The config is initialised with this context on every build, before any value below is
        // read from it.
        ConfigWrapper config = ConfigWrapper.getInstance();
        config.init(context);

        // A BaseRequest made on the spot. Its makeUpKeyValueMap hands back a new empty TreeMap on
        // each call, so these requests add no key-value entries of their own.
        BaseRequest request = new BaseRequest() {
            @Override
            public TreeMap<String, Object> makeUpKeyValueMap() {
                return new TreeMap<>();
            }
        };
        request.setEvent(event);
        request.setApiUrl(apiUrl);
        request.setValrovanFusionKey(config.get("valrovan_fusion_key", ""));
        // A missing game_id or fu_appid falls back to "0" and so to 0; a value such as "12a"
        // throws NumberFormatException.
        request.setGame_id(Integer.parseInt(config.get("game_id", "0")));
        request.setFu_appid(Integer.parseInt(config.get("fu_appid", "0")));
        request.setSdk_channel(config.get("ln_channel", ""));
        // Read when the request is built: a zone set afterwards does not reach it, and before any
        // zone is set the field is null.
        request.setGame_zone_id(ValroVanReportContext.game_zone_id);
        request.setPackage_name(context.getPackageName());
        request.setPackage_version(getVersionCode(context));
        request.setNetwork(AndroidUtil.getNetWork(context));
        // The default zone's ID string, such as "Europe/Paris", not an offset.
        request.setTime_zone(TimeZone.getDefault().getID());
        request.setDevice(getDevice(context));
        request.setProperties(properties);
        return request;
    }

    /**
     * Reads versionCode from this app's own PackageInfo; any failure is printed and gives 0.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A JSONException from any put is printed, and the object is still returned with the fields
     * put before it.
     */
    private static JSONObject getDevice(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("device_name", AndroidUtil.getDeviceName(context));
            device.put("product", AndroidUtil.getDeviceProduct(context));
            device.put("os_version", AndroidUtil.getAndroidVersion(context));
            device.put("api_level", AndroidUtil.getSysversion());
            device.put("network_type", AndroidUtil.getNetWorkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }
}
