/*
 * Sends a clear-cache report made of the two stored user ids, ignoring the incoming data apart
 * from logging it.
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
 * f1上报方法
 */
public class F1ReportMethods {
    private String TAG = F1ReportMethods.class.getSimpleName();

    @ReportMethod(name = "clearCacheReport")
    public void clearCacheReport(final Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "clearCacheReport be invoked - " + data);
        // Only fu_uid and ln_uid from ValroVanReportContext go into the single payload object.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);

        LogUtil.i(TAG, "clearCacheReport-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().clearCacheReport(activity, array);
    }

}
