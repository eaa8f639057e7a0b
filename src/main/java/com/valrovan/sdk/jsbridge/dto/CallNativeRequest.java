package com.valrovan.sdk.jsbridge.dto;

/**
 * A page's call into the SDK, as the page sends it: {"funcName":..,"params":[..],"callbackFunc":..}.
 */
public class CallNativeRequest {
    private String funcName;
    private String[] params;
    private String callbackFunc;

    public String getFuncName() {
        return funcName;
    }

    public String[] getParams() {
        return params;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }
}
