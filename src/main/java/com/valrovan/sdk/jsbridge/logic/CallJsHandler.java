package com.valrovan.sdk.jsbridge.logic;

import com.google.gson.Gson;
import com.valrovan.sdk.jsbridge.LnJsWebView;

/**
 * Calls back into the page: the function the page named as callbackFunc gets one string.
 * A listener's method receives one through a nested class marked @ValroVanJavascriptCallback
 * that extends this one (RxUtil makes it, sets the name and the web view).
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

    /** Runs callbackFunc(result) in the page, on the web view's thread. */
    public void callJs(String result) {
        if (mWebView == null || mCallbackFuncName == null || mCallbackFuncName.trim().isEmpty()) {
            return;
        }
        final String script = mCallbackFuncName + "(" + new Gson().toJson(result) + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
