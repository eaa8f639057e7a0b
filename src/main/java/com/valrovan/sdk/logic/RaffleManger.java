package com.valrovan.sdk.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;

/**
 * Shows a page (the center page a page opens with openCenterWebView) in a dialog with an
 * LnJsWebView, whose calls reach an SdkApiAdapter. The listener hears show() once the dialog is
 * up and dismiss() once it has closed.
 */
public class RaffleManger {
    private static final RaffleManger INSTANCE = new RaffleManger();

    public interface OnRaffleListener {
        void show();

        void dismiss();
    }

    public static RaffleManger getInstance() {
        return INSTANCE;
    }

    public void showCenter(Activity activity, String url, final OnRaffleListener listener) {
        showDialog(activity, url, listener);
        listener.show();
    }

    /** Shows the page in a dialog with an LnJsWebView registered with RxUtil; closing it destroys the view. */
    static LnJsWebView showDialog(Activity activity, String url, final OnRaffleListener listener) {
        final LnJsWebView webView = new LnJsWebView(activity);
        RxUtil.get().register(webView, new SdkApiAdapter(activity));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webView.destroy();
                listener.dismiss();
            }
        });
        webView.loadUrl(url);
        dialog.show();
        return webView;
    }
}
