package com.valrovan.sdk.dto;

/**
 * The fusion server's answer to the SDK's init request: {"ret":0,"msg":..,"data":{"access_token":..}}.
 */
public class InitResult extends BaseResponse {
    public Data data;

    public String getAccessToken() {
        return data == null ? null : data.access_token;
    }

    public static class Data {
        private String access_token;
    }
}
