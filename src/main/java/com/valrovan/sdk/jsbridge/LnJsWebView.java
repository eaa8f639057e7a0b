package com.valrovan.sdk.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.filechoose.JSAndroid;
import com.valrovan.sdk.jsbridge.filechoose.ReWebChromeClient;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.jsbridge.reactive.WebViewJavaScriptFunctionImpl;

/**
 * The SDK's WebView. A page calls the SDK with
 * {@code window.LnJsBridge.onNativeMethods(JSON.stringify({funcName: .., params: [..], callbackFunc: ..}))},
 * which reaches the objects registered with {@link RxUtil}; {@code window.JSAndroid} keeps the
 * visitor id and closes the page. File inputs go to a {@link ChooseFileManager}, which is also set
 * on RxUtil: the host Activity hands its onActivityResult to {@code RxUtil.get().getChooseManager()}.
 */
public class LnJsWebView extends WebView {
    public static final String JS_BRIDGE_NAME = "LnJsBridge";
    public static final String JS_ANDROID_NAME = "JSAndroid";

    private final ChooseFileManager mChooseFileManager;

    @SuppressLint("SetJavaScriptEnabled")
    public LnJsWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new WebViewJavaScriptFunctionImpl(), JS_BRIDGE_NAME);
        addJavascriptInterface(new JSAndroid(activity), JS_ANDROID_NAME);
        mChooseFileManager = new ChooseFileManager(activity);
        setWebChromeClient(new ReWebChromeClient(mChooseFileManager));
        RxUtil.get().setChooseManager(mChooseFileManager);
    }

    public ChooseFileManager getChooseFileManager() {
        return mChooseFileManager;
    }
}
