package com.valrovan.official.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class BaseWebViewActivity extends BaseActivity {
    protected WebView mWebView;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean mCanGoBack;

    public void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    public boolean canGoBack() {
        return mCanGoBack;
    }

    public void setProgressEnable(boolean enable) {
    }

    public String string(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }
}
