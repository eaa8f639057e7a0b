/*
 * Forwards WebView chrome events to a WebChromeClientCallBack. Every file-chooser entry point, old
 * or new, ends in one of the two chooser callbacks. JavaScript alerts are dismissed and their text
 * passed on.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrovan.sdk.util.LogUtil;

public class ReWebChromeClient extends WebChromeClient {

    private final static String TAG = "ReWebChromeClient";
    private final WebChromeClientCallBack mWebChromeClientCallBack;

    public ReWebChromeClient(WebChromeClientCallBack webChromeClientCallBack) {
        mWebChromeClientCallBack = webChromeClientCallBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        String[] accept = fileChooserParams.getAcceptTypes();
        for (String type : accept) {
            LogUtil.i(TAG,"type: "+type);
        }
        // The callback's boolean is returned unchanged; true means the callback has taken
        // filePathCallback and must answer it.
        return mWebChromeClientCallBack.openFileChooserCallBackAndroid5(webView,
                filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        LogUtil.i(TAG,"onJsAlert");
        // cancel() resolves the page's alert() at once without showing a dialog, and returning
        // true stops WebView from showing its own.
        result.cancel();
        mWebChromeClientCallBack.onJsAlert(message);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtil.i(TAG,"onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }


    /**
     * Implemented by ChooseFileManager, which receives all three calls.
     */
    public interface WebChromeClientCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams);

        void onJsAlert(String message);
    }

}
