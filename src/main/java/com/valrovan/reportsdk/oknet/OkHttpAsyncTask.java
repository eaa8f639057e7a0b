package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseRequest;

/**
 * Posts a report and parses the reply. TODO(issue 4).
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
