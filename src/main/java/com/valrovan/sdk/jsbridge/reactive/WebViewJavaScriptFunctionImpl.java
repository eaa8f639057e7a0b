package com.valrovan.sdk.jsbridge.reactive;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;

public class WebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {
    private static final String TAG = "WebViewJavaScriptFunctionImpl";

    @Override
    @JavascriptInterface
    public void onNativeMethods(String str) {
        Gson gson = new Gson();
        LogUtil.d(TAG,"data:"+str);
        CallNativeRequest callNativeRequest = gson.fromJson(str, CallNativeRequest.class);
        RxUtil.get().post(callNativeRequest);
    }
}
