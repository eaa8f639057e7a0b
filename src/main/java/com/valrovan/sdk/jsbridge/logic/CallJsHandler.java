package com.valrovan.sdk.jsbridge.logic;

import com.valrovan.sdk.jsbridge.LnJsWebView;

/**
 * Calls back into the page. TODO(issue 7).
 */
public class CallJsHandler {
    protected String mCallbackFuncName;
    protected LnJsWebView mWebView;

    public void setCallbackFuncName(String callbackFuncName) {
        mCallbackFuncName = callbackFuncName;
    }

    public void setupWebview(LnJsWebView webView) {
        mWebView = webView;
    }
}
