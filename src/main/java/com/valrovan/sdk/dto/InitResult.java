package com.valrovan.sdk.dto;

/**
 * The fusion server's answer to the SDK's init request.
 */
public class InitResult {
    private String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
