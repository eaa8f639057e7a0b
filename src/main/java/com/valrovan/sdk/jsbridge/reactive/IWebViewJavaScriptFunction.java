/*
 * Declares one callback that receives a single JSON string.
 */
package com.valrovan.sdk.jsbridge.reactive;

public interface IWebViewJavaScriptFunction {
    void onNativeMethods(String json);
}
