package com.valrovan.reportsdk.oknet;

import android.content.Context;

import com.valrovan.reportsdk.dto.BaseRequest;

import org.json.JSONArray;

import java.util.TreeMap;

/**
 * Builds the report SDK's requests. TODO(issue 4).
 */
public class NetMsgHandler {

    public static BaseRequest clientEventReport(Context context, String event, JSONArray properties) {
        return create();
    }

    public static BaseRequest roleCreatePageReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest initializeReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest selectServerReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest finishServerReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest certReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest enterGameReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest finishRoleNovice(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest isOpenRetryRequest(Context context, String gameId) {
        return create();
    }

    public static BaseRequest activateReportRequest(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest createSdkOnlineReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest createLnSdkLoginRequest(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest createFusionSdkLoginRequest(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest clearCacheReport(Context context, JSONArray properties) {
        return create();
    }

    public static BaseRequest gameLoadReport(Context context, JSONArray properties, String event) {
        return create();
    }

    private static BaseRequest create() {
        return new BaseRequest() {
            @Override
            public TreeMap<String, Object> makeUpKeyValueMap() {
                return new TreeMap<>();
            }
        };
    }
}
