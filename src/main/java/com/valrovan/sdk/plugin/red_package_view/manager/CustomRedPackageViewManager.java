/*
 * Builds a CustomRedPackageViewRequest for a fixed gateway path and runs it on a
 * StringOkhttpAsyncTask. The task's IResponse callbacks are translated into the two-method
 * CustomRedPackageViewCallback: the completed body goes to onSuccess and a ValroVanFusionException
 * becomes an error code and message. Each call starts one new task, and no state is kept between
 * calls.
 */
package com.valrovan.sdk.plugin.red_package_view.manager;

import android.app.Activity;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.StringOkhttpAsyncTask;
import com.valrovan.sdk.plugin.red_package_view.request.CustomRedPackageViewRequest;

/**
 * 自由红包
 */
public class CustomRedPackageViewManager {

    private static final String URL_CUSTOM_RED_PACKAGE_VIEW = "/sdk/youyanRebate/gateway";


    public static void invokeMethod(Activity activity, String info, final CustomRedPackageViewCallback callback) {
        StringOkhttpAsyncTask task = new StringOkhttpAsyncTask(new IResponse<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String data) {
                // A null callback is allowed; the result is then simply dropped.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (callback != null) {
                    // The exception's error code and message are passed through unchanged to the
                    // caller.
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        },activity,false);
        task.setCancelAble(false);
        task.execute(createCustomRedPackageViewRequest(info));

    }

    private static CustomRedPackageViewRequest createCustomRedPackageViewRequest(String info) {
        CustomRedPackageViewRequest request = new CustomRedPackageViewRequest();
        request.setApiUrl(URL_CUSTOM_RED_PACKAGE_VIEW);
        // FusionSdkContext.initResult must already be non-null when this runs, otherwise this
        // dereference throws NullPointerException before the task executes.
        request.setAccessToken(FusionSdkContext.initResult.getAccessToken());
        // The request's appsecret is filled from the fusion app key.
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setInfo(info);
        return request;
    }

    public interface CustomRedPackageViewCallback {
        void onSuccess(String data);

        void onError(int code, String msg);
    }

}
