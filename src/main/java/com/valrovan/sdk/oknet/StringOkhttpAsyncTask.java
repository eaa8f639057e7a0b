package com.valrovan.sdk.oknet;

import android.app.Activity;
import android.os.AsyncTask;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;

/**
 * Posts a fusion request and hands back the reply's text. TODO(issue 5).
 */
public class StringOkhttpAsyncTask extends AsyncTask<BaseRequest, Void, Object> {
    private final IResponse<String> mResponse;
    private boolean mCancelAble;

    public StringOkhttpAsyncTask(IResponse<String> response, Activity activity, boolean flag) {
        mResponse = response;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected Object doInBackground(BaseRequest... requests) {
        return null;
    }
}
