/*
 * Each public method here builds one report request through a NetMsgHandler factory, wraps it in a
 * non-cancelable OkHttpAsyncTask and calls execute, so the report goes out asynchronously and the
 * call returns at once. Most methods first pass the request's kv sign content to
 * RetryUtil.isDifferentMd5 and drop the report when it returns false. finishRoleNoviceReport,
 * sdkOnlineReport, clearCacheReport and gameLoadReport skip that check and always send. Only
 * isOpenRetry and lnsdkLoginReport hand a caller callback to the task; every other report is
 * fire-and-forget. Callers reach the methods through the lazily created singleton.
 */
package com.valrovan.reportsdk.manager;

import android.content.Context;
import android.util.Log;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.oknet.NetMsgHandler;
import com.valrovan.reportsdk.oknet.OkHttpAsyncTask;
import com.valrovan.reportsdk.util.RetryUtil;
import com.valrovan.sdk.util.LogUtil;

import org.json.JSONArray;

/**
 * Sends SDK and game report requests. Most methods send only when RetryUtil.isDifferentMd5 returns
 * true for the request's kv sign content. Every send stores that content in
 * ValroVanReportContext.request_md5, one field shared by all methods here, so each send replaces the
 * value left by the previous report of any type.
 */
public class ReportManager {

    private static String TAG = "ReportManager";

    /**
     * Marked volatile so that a thread reading a non-null sInstance outside the lock in
     * getInstance sees a fully constructed object, which double-checked locking depends on.
     */
    private static volatile ReportManager sInstance;

    /**
     * The outer null test avoids taking the class lock once the instance exists. The inner test
     * stops two threads that both saw null from each creating an instance.
     */
    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null)
                    sInstance = new ReportManager();
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain a ReportManager.
     */
    private ReportManager() {
    }

    /**
     * 通用客户端统计上报
     *
     * @param context
     * @param currentOperation 当前操作
     * @param param            参数信息
     */
    public void clientEventReport(Context context, String currentOperation, JSONArray param) {
        // With a null callback the caller has no way to learn whether the report succeeded.
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // This first build is used only for the duplicate check, the log lines and the value
        // stored into request_md5.
        BaseRequest baseRequest = NetMsgHandler.clientEventReport(context, currentOperation, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            LogUtil.e(TAG, "研发-通用上报接口-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            // The task receives a request from a second NetMsgHandler.clientEventReport call with
            // the same arguments, not baseRequest itself. The checked methods below follow the
            // same pattern, building once to check and once to send.
            task.execute(NetMsgHandler.clientEventReport(context, currentOperation, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            // When the check fails, the report is only logged and discarded; nothing is kept to
            // send later.
            LogUtil.e(TAG, "研发-通用上报接口-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 角色创建页上报
     *
     * @param context
     * @param param
     */
    public void roleCreatePageReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // The role creation page report runs the same check-then-send sequence as
        // clientEventReport, with NetMsgHandler.roleCreatePageReport building both the checked and
        // the sent request.
        BaseRequest baseRequest = NetMsgHandler.roleCreatePageReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            LogUtil.e(TAG, "研发-创角接口-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.roleCreatePageReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            LogUtil.e(TAG, "研发-创角接口-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 初始化及加载资源上报
     *
     * @param context
     * @param param
     */
    public void initializeReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same check-then-send sequence, using the initialization report builder.
        BaseRequest baseRequest = NetMsgHandler.initializeReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            LogUtil.e(TAG, "研发-初始化及加载资源-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.initializeReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            LogUtil.e(TAG, "研发-初始化及加载资源-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * Reports the server selection page, following the same duplicate check, send and store
     * sequence as the methods above.
     */
    public void selectServerReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest baseRequest = NetMsgHandler.selectServerReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            LogUtil.e(TAG, "研发-选服页上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.selectServerReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            LogUtil.e(TAG, "研发-选服页上报-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 完成选服上报
     *
     * @param context
     * @param param
     */
    public void finishServerReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same sequence, using the finish-server-selection builder.
        BaseRequest baseRequest = NetMsgHandler.finishServerReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            LogUtil.e(TAG, "研发-完成选服上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.finishServerReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            // This branch logs through android.util.Log directly rather than LogUtil, as do all
            // the methods below it.
            Log.e(TAG, "研发-完成选服上报-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 游戏-实名认证上报
     *
     * @param context
     * @param param
     */
    public void gameCertReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // NetMsgHandler.certReport is also the builder used by sdkCertReport. The game and SDK
        // real-name reports therefore build the same request for the same context and param, and
        // both pass through the same duplicate check.
        BaseRequest baseRequest = NetMsgHandler.certReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "研发-实名认证上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.certReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            Log.e(TAG, "研发-实名认证上报-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 进入游戏上报
     *
     * @param context
     * @param param
     */
    public void enterGameReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same sequence, using the enter-game builder.
        BaseRequest baseRequest = NetMsgHandler.enterGameReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "研发-进入游戏主界面上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.enterGameReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            Log.e(TAG, "研发-进入游戏主界面上报-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 完成新手上报
     *
     * @param context
     * @param param
     */
    public void finishRoleNoviceReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // No duplicate check is made here: every call sends this one baseRequest and still
        // overwrites the shared request_md5 value.
        BaseRequest baseRequest = NetMsgHandler.finishRoleNovice(context, param);
        // The log text says the parameters were found non-duplicate, but this method makes no
        // comparison.
        Log.e(TAG, "完成新手流程上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
        task.execute(baseRequest);
        //存储最新的md5
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * 请求是否开启重试机制接口
     *
     * @param context
     * @param gameId
     * @param response
     */
    public void isOpenRetry(Context context, String gameId, IResponse<IsOpenRetryResponse> response) {
        // The caller's response callback is tied to a reply of type IsOpenRetryResponse. This
        // request has no duplicate check and leaves request_md5 untouched.
        OkHttpAsyncTask task = new OkHttpAsyncTask(response, IsOpenRetryResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.isOpenRetryRequest(context, gameId));
    }

    /**
     * sdk-激活上报
     *
     * @param context
     * @param param
     */
    public void activateReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same sequence, using the activation report builder.
        BaseRequest baseRequest = NetMsgHandler.activateReportRequest(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "sdk-激活上报接口-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.activateReportRequest(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            Log.e(TAG, "sdk-激活上报接口-使用相同请求参数，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * sdk用户在线上报
     * sdk-用户在线上报
     *
     * @param context
     * @param param
     */
    public void sdkOnlineReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null,
                BaseResponse.class,
                context, false);
        task.setCancelAble(false);
        // Every call sends. The log message speaks of a time interval, but this method makes no
        // duplicate or timing check. request_md5 is still overwritten afterwards.
        BaseRequest baseRequest = NetMsgHandler.createSdkOnlineReport(context, param);
        Log.e(TAG, "sdk-用户在线上报-时间间隔长于1s，可以进行请求-" + baseRequest.getKvSignContent());
        task.execute(NetMsgHandler.createSdkOnlineReport(context, param));
        //存储最新的md5
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * sdk-乐牛SDK账号登录上报
     *
     * @param param
     */
    public void lnsdkLoginReport(boolean isRetry, Context context, JSONArray param, IResponse<BaseResponse> baseResponseIResponse) {
        // The caller's callback is reachable only through this task, which runs only on the paths
        // that call execute. When the report is dropped as a duplicate, the callback is never
        // invoked.
        OkHttpAsyncTask task = new OkHttpAsyncTask(baseResponseIResponse,
                BaseResponse.class,
                context, false);
        task.setCancelAble(false);
        BaseRequest baseRequest = NetMsgHandler.createLnSdkLoginRequest(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "sdk-乐牛SDK账号登录上报-非相同请求参数md5，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.createLnSdkLoginRequest(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            // Once the duplicate check fails, the request is still sent if isRetry is true or if
            // ValroVanReportContext.isLnLoginRetrying is set. Only when both are false is it dropped.
            if (isRetry) {
                Log.e(TAG, "sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制发起请求，可以进行请求" + baseRequest.getKvSignContent());
                task.execute(NetMsgHandler.createLnSdkLoginRequest(context, param));
                //存储最新的md5
                ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
            } else {
                // isLnLoginRetrying is shared static state that this method reads but does not
                // set. A non-retry call made while it is true is therefore still sent.
                if (ValroVanReportContext.isLnLoginRetrying) {
                    Log.e(TAG, "sdk-乐牛SDK账号登录上报-使用相同请求参数md5-非重试机制发起请求但处于重试机制进行中，可以进行请求" + baseRequest.getKvSignContent());
                    task.execute(NetMsgHandler.createLnSdkLoginRequest(context, param));
                    //存储最新的md5
                    ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
                } else {
                    // Both flags are appended to the log and are false on this path, which records
                    // why the request was dropped.
                    Log.e(TAG, "sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制不在进行中，判断为重复，不进行请求" + baseRequest.getKvSignContent() + "/" + isRetry + "/" + ValroVanReportContext.isLnLoginRetrying);
                }
            }
        }
    }

    /**
     * sdk-融合SDK账号登录上报
     *
     * @param param
     */
    public void fusionLoginReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null,
                BaseResponse.class,
                context, false);
        task.setCancelAble(false);
        // Same check-then-send sequence, using the fusion login builder, with no callback
        // attached.
        BaseRequest baseRequest = NetMsgHandler.createFusionSdkLoginRequest(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "sdk-融合SDK账号登录上报-非相同请求参数md5，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.createFusionSdkLoginRequest(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            Log.e(TAG, "sdk-融合SDK账号登录上报-使用相同请求参数md5，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * sdk-实名认证上报
     *
     * @param param
     */
    public void sdkCertReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same sequence, using the certReport builder that gameCertReport also uses.
        BaseRequest baseRequest = NetMsgHandler.certReport(context, param);
        //判断md5是否相同
        if (RetryUtil.isDifferentMd5(baseRequest.getKvSignContent())) {//不相同说明请求参数不重复，则可以发起请求
            Log.e(TAG, "sdk-实名认证上报-非相同请求参数md5，可以进行请求-" + baseRequest.getKvSignContent());
            task.execute(NetMsgHandler.certReport(context, param));
            //存储最新的md5
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        } else {
            Log.e(TAG, "sdk-实名认证上报-使用相同请求参数md5，不进行请求" + baseRequest.getKvSignContent());
        }
    }

    /**
     * 清理缓存上报接口
     *
     * @param context
     * @param param
     */
    public void clearCacheReport(Context context, JSONArray param) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Sent on every call without a duplicate check, passing this same baseRequest to the task.
        BaseRequest baseRequest = NetMsgHandler.clearCacheReport(context, param);
        Log.e(TAG, "研发-清理缓存上报-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
        task.execute(baseRequest);
        //存储最新的md5
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * 研发-实名-登录成功间
     *
     * @param context
     * @param param
     */
    public void gameLoadReport(Context context, JSONArray param, String param_meta) {
        OkHttpAsyncTask task = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // param_meta goes to the builder in addition to param. Like clearCacheReport, this report
        // always sends and overwrites request_md5.
        BaseRequest baseRequest = NetMsgHandler.gameLoadReport(context, param, param_meta);
        Log.e(TAG, "研发-实名-登录成功间-非相同请求参数，可以进行请求-" + baseRequest.getKvSignContent());
        task.execute(baseRequest);
        //存储最新的md5
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }
}
