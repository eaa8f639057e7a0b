/*
 * Asks for an order's status. Each setter fills one field, and makeUpKeyValueMap copies the three
 * into a TreeMap, so they come out sorted by key: appid, order_sn, time.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Asks the fusion server for an order's pay and send status.
 */
public class OrderStatusRequest extends BaseRequest {
    private String appid;
    private String order_sn;
    private String time;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        // A field that was never set goes in as a null value, which TreeMap allows.
        map.put("appid", appid);
        map.put("order_sn", order_sn);
        map.put("time", time);
        return map;
    }
}
