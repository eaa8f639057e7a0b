package com.valrovan.sdk.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;

/**
 * The SDK's own web view dialog. RxUtil serves one web view at a time, so when a page opened from
 * it (RaffleManger's center page) closes, reRegister hands RxUtil this web view and its file
 * chooser again.
 */
public class LnWebViewDialogManger {
    private static final LnWebViewDialogManger INSTANCE = new LnWebViewDialogManger();

    private LnJsWebView mWebView;

    public static LnWebViewDialogManger getInstance() {
        return INSTANCE;
    }

    /** Shows the page in the SDK's own web view dialog. */
    public void show(Activity activity, String url) {
        final LnJsWebView webView = new LnJsWebView(activity);
        mWebView = webView;
        RxUtil.get().register(webView, new SdkApiAdapter(activity));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mWebView == webView) {
                    mWebView = null;
                }
                webView.destroy();
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }

    public void reRegister(Activity activity) {
        if (mWebView == null) {
            return;
        }
        RxUtil.get().register(mWebView, new SdkApiAdapter(activity));
        RxUtil.get().setChooseManager(mWebView.getChooseFileManager());
    }
}
