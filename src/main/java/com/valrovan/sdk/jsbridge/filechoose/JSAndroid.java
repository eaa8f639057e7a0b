/*
 * Exposes three JavaScript-callable methods to the page: one closes the host activity, and two
 * store or read a visitor id through ConfigManager under the key "js", so the value writeData
 * saves is what giveInformation later returns.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.valrovan.sdk.util.LogUtil;

public class JSAndroid {
    private static final String TAG = "JSAndroid";
    private Activity activity;
    public JSAndroid(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void openAndroid(String msg){
        activity.finish();

    }

    @JavascriptInterface
    public void writeData(String visitorId) {
        LogUtil.i(TAG,"缓存visitorId: " + visitorId);
        ConfigManager configManager = ConfigManager.getInstance(activity);
        boolean result = configManager.saveData("js",visitorId);
        LogUtil.i(TAG,result ? "缓存数据成功":"缓存数据失败");
    }

    /**
     * The str argument is unused; the result is whatever ConfigManager.getData returns for "js".
     */
    @JavascriptInterface
    public String giveInformation(String str) {
        ConfigManager configManager = ConfigManager.getInstance(activity);
        String visitorId = configManager.getData("js");
        LogUtil.i(TAG,"读取本地visitorId: "+visitorId);
        return visitorId;
    }
}
