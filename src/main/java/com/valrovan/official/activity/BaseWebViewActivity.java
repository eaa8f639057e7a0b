package com.valrovan.official.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.official.common.WebViewJS;

/**
 * A page in a WebView under a title bar. For a {@link WebViewJS.Pay} activity the page can call
 * its methods through the JavaScript object {@link #JS_PAY}.
 */
public class BaseWebViewActivity extends BaseActivity {
    public static final String JS_PAY = "Pay";

    protected WebView mWebView;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean mCanGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_webview_activity"));
        mWebView = findViewById(id("ln4_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (this instanceof WebViewJS.Pay) {
            mWebView.addJavascriptInterface(this, JS_PAY);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ((TextView) findViewById(id("ln4_webview_title"))).setText(title);
    }

    public void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    /**
     * True when going back is allowed and the page has history to go back to.
     */
    public boolean canGoBack() {
        return mCanGoBack && mWebView.canGoBack();
    }

    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Whether the page's load progress is shown. The layout has no progress view, so there is
     * nothing to show or hide.
     */
    public void setProgressEnable(boolean enable) {
    }

    public String string(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }
}
