package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;

/**
 * Posts a fusion request and parses the reply into T. TODO(issue 5).
 */
public class OkHttpAsyncTask<T> extends AsyncTask<BaseRequest, Void, Object> {
    private final IResponse<T> mResponse;
    private final Class<T> mClass;
    private final Context mContext;
    private boolean mCancelAble;

    public OkHttpAsyncTask(IResponse<T> response, Class<T> clazz, Context context, boolean flag) {
        mResponse = response;
        mClass = clazz;
        mContext = context;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected Object doInBackground(BaseRequest... requests) {
        return null;
    }
}
