package com.valrovan.sdk.oknet;

import com.valrovan.sdk.dto.BaseRequest;

import java.util.TreeMap;

/**
 * Builds the fusion SDK's requests. TODO(issue 5).
 */
public class NetMsgHandler {

    public static BaseRequest createOrderStatusRequest(final String orderSn, final String time) {
        BaseRequest request = new BaseRequest() {
            @Override
            public TreeMap<String, String> makeUpKeyValueMap() {
                TreeMap<String, String> map = new TreeMap<>();
                map.put("order_sn", orderSn);
                map.put("time", time);
                return map;
            }
        };
        return request;
    }
}
