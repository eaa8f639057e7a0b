/*
 * Handles a "clientEvent" call for the peak_purchase event only. It parses the incoming JSON,
 * merges the context user ids into the event's data object, normalises level and power, and sends
 * the result as a one-element array through ReportManager.clientEventReport.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.sdk.util.LogUtil;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jlsy上报方法
 */
public class JlsyReportMethods {
    private String TAG = JlsyReportMethods.class.getSimpleName();

    /**
     * Registered under the same name as the clientEvent handler in BaseGameReportMethods.
     */
    @ReportMethod(name = "clientEvent")
    public void PeakPurchaseReport(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "jlsy-clientEvent be invoked - " + data);

        JSONObject json = new JSONObject(data);
        final String event = json.getString("event");
        // getString returns the data value's JSON text, used only for logging; it throws when
        // "data" is absent, even for events that are ignored below.
        String dataObj = json.getString("data");
        LogUtil.i(TAG, "event - " + event);
        LogUtil.i(TAG, "data - " + dataObj);
        // Any other event returns without sending anything.
        if (event.equals("peak_purchase")) {

            JSONObject jsonObj = json.getJSONObject("data");
            JSONArray array = new JSONArray();
            jsonObj.put("fu_uid", ValroVanReportContext.fu_uid);
            jsonObj.put("ln_uid", ValroVanReportContext.ln_uid);
            jsonObj.put("ouid", ValroVanReportContext.ouid);
            // Level text such as "30" becomes Integer 30, and power becomes a BigInteger, matching
            // the shape sent by BaseGameReportMethods.
            jsonObj.put("level", Integer.valueOf(jsonObj.getString("level")));
            jsonObj.put("power", BigInteger.valueOf(jsonObj.getLong("power")));
            LogUtil.i(TAG, "event - " + event);
            LogUtil.i(TAG, "data - " + jsonObj.toString());
            array.put(jsonObj);
            ReportManager.getInstance().clientEventReport(activity, event, array);
        }
    }

}
