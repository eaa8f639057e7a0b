/*
 * Sends a statistics event for an order to the server's event endpoint. reportEventLog first asks
 * OaidGetterHelper for the device OAID, and only in that callback builds the request with
 * createReportEventRequest and starts a one-off OkHttpAsyncTask. A success is only logged and an
 * error only printed, so the caller never learns the outcome. App id, secret and campaign id are
 * read from FusionSdkContext static fields when the request is built, so those fields have to be
 * set before reporting.
 */
package com.valrovan.sdk.zhitou.event;

import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidGetterHelper;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;

public class ReportEventModel {
    private static final String REPORT_URL = "/api/stat/eventNew";
    private static final String TAG = "ReportEventModel";

    /**
     * Fills an EventRequest: every number is sent as a decimal string, caid and idfa are always
     * empty, and the device uuid and IMEI come from AndroidUtil using the given context.
     */
    private static BaseRequest createReportEventRequest(Context context,
                                                        String orderSn,
                                                        int money,
                                                        String virtuallySn,
                                                        int virtuallyMoney,
                                                        String isJudge,
                                                        int eventType,
                                                        String oaid,
                                                        String advExt) {
        EventRequest request = new EventRequest();
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setApiUrl(REPORT_URL);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAdv_ext(advExt);
        request.setCampaign_id(FusionSdkContext.fusionVer);
        request.setCaid("");
        request.setIdfa("");
        request.setOaid(oaid);
        request.setOrderId(orderSn);
        // Seconds, not milliseconds: integer division drops the remainder, so 12345678 ms becomes
        // "12345".
        request.setTime(String.valueOf(System.currentTimeMillis()/1000));
        request.setEvent_type(eventType + "");
        request.setMoney(money+ "");
        request.setVirtually_money(virtuallyMoney + "");
        request.setVirtually_order_id(virtuallySn);
        request.setIs_judge_upload_by_zhi_tou(isJudge);
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        return request;
    }

    /***
     * 上报日志
     *
     * @param context   上下文
     * @param orderSn   真实订单号
     * @param money     真实金额
     * @param virtuallySn   mock订单号
     * @param virtuallyMoney    mock金额
     * @param isJudge   是否需要在服务端判断
     * @param eventType   事件类型
     * @param advExt    广告扩展字段
     */
    public static void reportEventLog(final Context context, final String orderSn, final int money, final String virtuallySn, final int virtuallyMoney, final String isJudge, final int eventType, final String advExt) {
        OkHttpAsyncTask<EventResponse> requestTask = new OkHttpAsyncTask<>(new IResponse<EventResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(EventResponse response) {
                LogUtil.d(TAG,"report success.");
            }

            @Override
            public void onError(ValroVanFusionException e) {
                // Failures are only printed; this class never retries or resends an event.
                e.printStackTrace();
            }
        }, EventResponse.class, context, false);
        requestTask.setCancelAble(false);
        // The request is built inside the callback, so it carries whatever OAID string the helper
        // returns; if the callback never fires, nothing is sent.
        OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
            @Override
            public void callback(String oaid) {
                if (requestTask.getStatus() != AsyncTask.Status.RUNNING) {
                    requestTask.execute(createReportEventRequest(context, orderSn, money, virtuallySn, virtuallyMoney, isJudge, eventType, oaid, advExt));
                }
            }
        });
    }
}
