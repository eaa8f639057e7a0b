/*
 * Handles game-side report calls, each registered by name through @ReportMethod and given the
 * activity, the method name and a JSON string. Each handler builds a JSON payload, adds the user
 * ids held in the static fields of ValroVanReportContext, wraps the payload in a JSONArray and
 * hands it to the ReportManager singleton. The ids must already be set in that context, or reports
 * carry whatever it holds at call time. clientEvent also keeps the last role object in
 * ValroVanReportContext.roleInfoJSONObj. On enter_game it starts the online-time manager, whose
 * callback reads that shared object each time it fires.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息上报方法
 */
public class BaseGameReportMethods {
    /**
     * Instance log tag taken from the class's simple name.
     */
    private String TAG = BaseGameReportMethods.class.getSimpleName();

    @ReportMethod(name = "sendGameZoneId")
    public void sendGameZoneIdReport(final Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "sendGameZoneId be invoked - " + data);
        JSONObject jsonObject = new JSONObject(data);
        // getString throws JSONException when game_zone_id is absent, so the stored zone id stays
        // unchanged on bad input.
        ValroVanReportContext.game_zone_id = jsonObject.getString("game_zone_id");
        LogUtil.i(TAG, "channelId - " + ValroVanReportContext.game_zone_id);
    }

    @ReportMethod(name = "clientEvent")
    public void clientEventReport(final Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "clientEvent be invoked");

        JSONObject json = new JSONObject(data);
        final String mEvent = json.getString("event");

        // The three role events carry "data" as an array of role objects, and any other event
        // carries it as one object, e.g. {"event":"pay","data":{"level":"5","power":100}} takes
        // this branch.
        if (!mEvent.equals("create_role") && !mEvent.equals("enter_game") && !mEvent.equals("level_up")) {
            JSONObject jsonObj = json.getJSONObject("data");
            JSONArray array = new JSONArray();
            // put replaces keys of the same name, so the context ids always override any ids the
            // caller sent.
            jsonObj.put("fu_uid", ValroVanReportContext.fu_uid);
            jsonObj.put("ln_uid", ValroVanReportContext.ln_uid);
            jsonObj.put("ouid", ValroVanReportContext.ouid);
            // level is read as text and turned into an Integer, e.g. "12" becomes 12; non-numeric
            // text throws NumberFormatException rather than JSONException.
            jsonObj.put("level", Integer.valueOf(jsonObj.getString("level")));
            // getLong accepts a number or numeric text and fails when power is absent; the value
            // is then wrapped as a BigInteger.
            jsonObj.put("power", BigInteger.valueOf(jsonObj.getLong("power")));
            LogUtil.i(TAG, "event - " + mEvent);
            LogUtil.i(TAG, "data - " + jsonObj.toString());
            array.put(jsonObj);
            ReportManager.getInstance().clientEventReport(activity, mEvent, array);
        } else {
            JSONArray paramArray = json.getJSONArray("data");
            JSONArray array = new JSONArray();
            for (int i = 0; i < paramArray.length(); i++) {
                LogUtil.e(TAG, "clientEvent-data-" + i);
                // Each element is re-parsed from its text, so the fields added below go on a fresh
                // object for each role.
                JSONObject jsonObj = new JSONObject(paramArray.getJSONObject(i).toString());
                // Only the role events get a time field.
                jsonObj.put("time", AndroidUtil.getSecondTimestampTwo());
                jsonObj.put("fu_uid", ValroVanReportContext.fu_uid);
                jsonObj.put("ln_uid", ValroVanReportContext.ln_uid);
                jsonObj.put("ouid", ValroVanReportContext.ouid);
                jsonObj.put("level", Integer.valueOf(jsonObj.getString("level")));
                jsonObj.put("power", BigInteger.valueOf(jsonObj.getLong("power")));
                array.put(jsonObj);
            }

            LogUtil.i(TAG, "event - " + mEvent);
            LogUtil.i(TAG, "data - " + array.toString());
            ReportManager.getInstance().clientEventReport(activity, mEvent, array);

            // The last element becomes the current role; with an empty data array this throws
            // JSONException, and it does so after the report has already been sent.
            ValroVanReportContext.roleInfoJSONObj = array.getJSONObject(array.length() - 1);

            if (mEvent.equals("enter_game")) {
                // 2 * 60 * 1000L is 120000 ms, two minutes.
                ReportOnlineTimeManager.getInstance().start(activity, 2 * 60 * 1000L,
                        new ReportOnlineTimeManager.ScheduleListener() {

                            @Override
                            public void schedule() {
                                // A new array is built on each call, so every online report
                                // carries whatever role object the context holds at that moment,
                                // for example one replaced by a later level_up.
                                JSONArray array = new JSONArray();
                                array.put(ValroVanReportContext.roleInfoJSONObj);
                                ReportManager.getInstance().sdkOnlineReport(activity, array);
                            }
                        });
            }
        }
    }

    @ReportMethod(name = "roleCeatePage")
    public void roleCreatePageReport(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "roleCeatePage be invoked");
        // The incoming data is ignored, and the payload holds only the two ids.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        LogUtil.i(TAG, "roleCreatePageReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().roleCreatePageReport(activity, array);
    }

    @ReportMethod(name = "initialize")
    public void initializeReport(Activity activity, String method, String data) {
        LogUtil.i(TAG, "initialize be invoked");
        JSONArray array = new JSONArray();

        // The array is sent empty; nothing from data or the context is added.
        ReportManager.getInstance().initializeReport(activity, array);
    }

    @ReportMethod(name = "selectServer")
    public void selectServerReport(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "selectServer be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        LogUtil.i(TAG, "selectServerReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().selectServerReport(activity, array);
    }

    @ReportMethod(name = "finishServer")
    public void finishServerReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "finishServer be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        Log.i(TAG, "finishServerReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().finishServerReport(activity, array);
    }

    @ReportMethod(name = "gameCert")
    public void gameCertReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "gameCert be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type 2 separates this from sdkCert in SdkReportMethods, which sends 1.
        jsonObject.put("cert_type", 2);

        Log.i(TAG, "gameCert-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().gameCertReport(activity, array);
    }

    @ReportMethod(name = "enterGame")
    public void enterGameReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "enterGame be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        Log.i(TAG, "enterGameReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().enterGameReport(activity, array);
    }

    @ReportMethod(name = "finishRoleNovice")
    public void finishRoleNoviceReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "finishRoleNoviceReport be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        Log.i(TAG, "finishRoleNoviceReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().finishRoleNoviceReport(activity, array);
    }


}
