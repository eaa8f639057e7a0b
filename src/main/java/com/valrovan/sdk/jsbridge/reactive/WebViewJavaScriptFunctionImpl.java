/*
 * Receives JSON strings from page JavaScript, parses each with Gson into a CallNativeRequest and
 * hands it to the shared RxUtil registry for dispatch to registered listener objects.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;

public class WebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {
    private static final String TAG = "WebViewJavaScriptFunctionImpl";

    @Override
    @JavascriptInterface
    public void onNativeMethods(String json) {
        Gson gson = new Gson();
        LogUtil.d(TAG,"data:"+json);
        CallNativeRequest callNativeRequest = gson.fromJson(json, CallNativeRequest.class);
        RxUtil.get().post(callNativeRequest);
    }
}
