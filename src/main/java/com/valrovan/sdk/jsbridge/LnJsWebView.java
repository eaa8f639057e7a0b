package com.valrovan.sdk.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's WebView. TODO(issue 7).
 */
public class LnJsWebView extends WebView {

    public LnJsWebView(Context context) {
        super(context);
    }
}
