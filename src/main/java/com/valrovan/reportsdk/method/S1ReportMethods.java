/*
 * Sends a game-load report holding the two stored user ids and passes the caller's raw data string
 * through to ReportManager.gameLoadReport unchanged.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * s1上报方法
 */
public class S1ReportMethods {
    private String TAG = S1ReportMethods.class.getSimpleName();

    @ReportMethod(name = "gameLoadReportEvent")
    public void gameLoadReportEvent(final Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "gameLoadReportEvent be invoked - " + data);
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        LogUtil.i(TAG, "gameLoadReportEvent-" + jsonObject.toString());
        array.put(jsonObject);
        // The ids go in the array, and the original data text goes as a separate argument without
        // being parsed here.
        ReportManager.getInstance().gameLoadReport(activity, array, data);
    }

}
