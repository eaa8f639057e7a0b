package com.valrovan.sdk.logic;

import android.app.Activity;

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
        mWebView = RaffleManger.showDialog(activity, url, new RaffleManger.OnRaffleListener() {
            @Override
            public void show() {
            }

            @Override
            public void dismiss() {
                mWebView = null;
            }
        });
    }

    public void reRegister(Activity activity) {
        if (mWebView == null) {
            return;
        }
        RxUtil.get().register(mWebView, new SdkApiAdapter(activity));
        RxUtil.get().setChooseManager(mWebView.getChooseFileManager());
    }
}
