/*
 * Builds the order-status query. App id and secret come from the global fusion context, so init
 * must have filled it first.
 */
package com.valrovan.sdk.oknet;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.OrderStatusRequest;

/**
 * Builds the fusion SDK's requests.
 */
public class NetMsgHandler {
    private static final String URL_ORDER_STATUS = "/api/order/status";

    public static BaseRequest createOrderStatusRequest(String orderSn, String time) {
        OrderStatusRequest request = new OrderStatusRequest();
        request.setApiUrl(URL_ORDER_STATUS);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setOrder_sn(orderSn);
        // The time is passed through as given; the caller chooses its format.
        request.setTime(time);
        return request;
    }
}
