/*
 * Handles SDK-level report calls: setting user ids in ValroVanReportContext, querying the retry
 * switch, replaying saved reports and sending login, activation and cert reports. The ids written
 * by setUid and setLnUid are read later by every handler that adds fu_uid, ln_uid or ouid.
 * lnsdkLogin sends once, then on a failed response or an error starts a TimerUtil retry loop. That
 * loop stops on success or at repeat count 8 and saves the payload locally at the limit.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;
import com.valrovan.reportsdk.util.RetryUtil;
import com.valrovan.reportsdk.util.TimerUtil;
import com.valrovan.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk信息上报方法
 */
public class SdkReportMethods {
    private String TAG = SdkReportMethods.class.getSimpleName();

    @ReportMethod(name = "isOpenRetry")
    public void isOpenRetry(final Activity activity, String method, final String data) {
        LogUtil.i(TAG, "isOpenRetry be invoked");
        // The switch is updated only in onComplete; on error it keeps its previous value.
        ReportManager.getInstance().isOpenRetry(activity, data, new IResponse<IsOpenRetryResponse>() {

            @Override
            public void onStart() {
                LogUtil.i(TAG, "isOpenRetry --- onStart");
            }

            @Override
            public void onComplete(IsOpenRetryResponse response) {
                ValroVanReportContext.retry_report_switch = response.data.getRetry_report_switch();
                LogUtil.i(TAG, "isOpenRetry --- onComplete --- " + response.data.getRetry_report_switch());
            }

            @Override
            public void onError(Pair<Integer, String> errorMsg) {
                LogUtil.i(TAG, "isOpenRetry --- onError");
            }
        });
    }

    @ReportMethod(name = "RetryReport")
    public void RetryReport(final Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "RetryReport be invoked");
        // Replays whatever RetryUtil has saved locally, such as the ln_login payload saved by
        // lnsdkLogin.
        RetryUtil.retryReport(activity);
    }

    @ReportMethod(name = "setLnUid")
    public void setLnUid(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "setUid be invoked-:" + data);
        JSONObject jsonObject = new JSONObject(data);
        // Only ln_uid changes here; fu_uid and ouid keep their earlier values.
        ValroVanReportContext.ln_uid = jsonObject.getString("ln_uid");
    }

    @ReportMethod(name = "setUid")
    public void setUid(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "setUid be invoked-:" + data);
        JSONObject jsonObject = new JSONObject(data);
        // All three keys are required, and a missing later key throws after the earlier fields
        // have already been overwritten.
        ValroVanReportContext.fu_uid = jsonObject.getString("fu_uid");
        ValroVanReportContext.ln_uid = jsonObject.getString("ln_uid");
        ValroVanReportContext.ouid = jsonObject.getString("ouid");
    }

    @ReportMethod(name = "activate")
    public void activateReport(Activity activity, String method, String data) {
        LogUtil.i(TAG, "activate be invoked");
        JSONArray array = new JSONArray();


        // Activation is sent with an empty array.
        ReportManager.getInstance().activateReport(activity, array);
    }

    @ReportMethod(name = "sdkOnline")
    public void sdkOnlineReport(Activity activity, String method, String data) throws JSONException {
        LogUtil.i(TAG, "sdkOnline be invoked");
        JSONObject jsonObject = new JSONObject(data);

        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        LogUtil.i(TAG, jsonObject.toString());

    }

    @ReportMethod(name = "lnsdkLogin")
    public void lnsdkLoginReport(final Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "lnsdkLogin be invoked");
        JSONObject jsonObject = new JSONObject(data);
        // The same final array is shared by the first send, the retry timer and the locally saved
        // copy.
        final JSONArray array = new JSONArray();
        array.put(jsonObject);

        Log.e(TAG, "lnsdkLogin-" + array.toString());
        // 开启重试
        final TimerUtil timerUtil = new TimerUtil(activity, "lnsdkLogin", array);
        timerUtil.setDelay(0L); // 设置首次执行时间
        timerUtil.setDelayTime(1000L);
        timerUtil.setTimerListener(new TimerListener.OnTimerListener() {

            @Override
            public void onRetrySuccess(int repeatCount, int ret) {
                // 当重试次数小于等于最大重试次数(8)，且返回成功ret=0，则重试成功；或者到达最大重试次数，则停止此重试，把该次记录保存到本地
                if (repeatCount <= 8 && ret == 0) {
                    // Success at or before repeat 8 stops the timer, clears the retrying flag and
                    // resets request_md5.
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                } else if (repeatCount == 8) {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                    // Reaching repeat 8 with a non-zero ret stores the payload under "ln_login" so
                    // that RetryUtil.retryReport can send it later.
                    RetryUtil.saveReportValue(activity, "ln_login", array.toString());
                }
            }

            @Override
            public void onRetryFailure(int repeatCount) {
                // Failures before repeat 8 do nothing, so the timer keeps retrying.
                if (repeatCount == 8) {
                    timerUtil.cancel();
                    RetryUtil.saveReportValue(activity, "ln_login", array.toString());
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                }
            }
        });

        ReportManager.getInstance().lnsdkLoginReport(false, activity, array, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                Log.e(TAG, "lnsdkLogin-onStart");
            }

            @Override
            public void onComplete(BaseResponse response) {
                Log.e(TAG, "lnsdkLogin-onStart-" + response.ret);
                // A non-zero ret starts the retry loop and marks login as retrying; ret 0 ends it
                // straight away.
                if (response.ret != 0) {
                    timerUtil.startRecycle();
                    ValroVanReportContext.isLnLoginRetrying = true;
                } else {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorMsg) {
                if (null != errorMsg) {
                    Log.e(TAG, "lnsdkLogin-onError-" + errorMsg.toString());
                }
                // Every error starts the retry loop, including when errorMsg is null.
                timerUtil.startRecycle();
                ValroVanReportContext.isLnLoginRetrying = true;
            }
        });
    }

    @ReportMethod(name = "fusionLogin")
    public void fusionLoginReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "fusionLogin be invoked");
        JSONObject jsonObject = new JSONObject(data);
        JSONArray array = new JSONArray();
        array.put(jsonObject);


        // The caller's object is sent as is, without context ids.
        ReportManager.getInstance().fusionLoginReport(activity, array);
    }

    @ReportMethod(name = "sdkCert")
    public void sdkCertReport(Activity activity, String method, String data) throws JSONException {
        Log.i(TAG, "sdkCert be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type 1 marks the SDK cert; gameCert sends 2.
        jsonObject.put("cert_type", 1);

        Log.i(TAG, "sdkCert-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().sdkCertReport(activity, array);
    }
}
