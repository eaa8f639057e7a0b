package com.valrovan.sdk.oknet;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valrovan.sdk.common.IResponse;

/**
 * Posts a fusion request like OkHttpAsyncTask, and hands back a success reply's text unchanged.
 */
public class StringOkhttpAsyncTask extends OkHttpAsyncTask<String> {

    public StringOkhttpAsyncTask(IResponse<String> response, Activity activity, boolean cancelAble) {
        super(response, String.class, activity, cancelAble);
    }

    @Override
    protected String parse(String text, JsonObject reply) {
        return text;
    }
}
