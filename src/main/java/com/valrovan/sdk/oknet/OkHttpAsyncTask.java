package com.valrovan.sdk.oknet;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.util.AndroidUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a fusion request (getHttpPostContent() as a form body) to the fusion server's base URL +
 * getApiUrl(), and parses the reply {ret, msg, data} into T. ret 0 goes to onComplete; any other
 * ret, an HTTP error or a network error goes to onError.
 */
public class OkHttpAsyncTask<T> extends AsyncTask<BaseRequest, Void, Object> {
    /** The code onError gets when no reply could be had or read. */
    public static final int NETWORK_ERROR = -1;

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final IResponse<T> mResponse;
    private final Class<T> mClass;
    private boolean mCancelAble;

    /**
     * @param cancelAble whether a cancel() drops the result, as AsyncTask does; setCancelAble
     *                   changes it later. A task that is not cancelable hands its result on even
     *                   after cancel().
     */
    public OkHttpAsyncTask(IResponse<T> response, Class<T> clazz, Context context, boolean cancelAble) {
        mResponse = response;
        mClass = clazz;
        mCancelAble = cancelAble;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        if (mResponse != null) {
            mResponse.onStart();
        }
    }

    @Override
    protected Object doInBackground(BaseRequest... requests) {
        try {
            BaseRequest request = requests[0];
            Request httpRequest = new Request.Builder()
                    .url(AndroidUtil.getDomain("fusion") + request.getApiUrl())
                    .post(RequestBody.create(FORM, request.getHttpPostContent()))
                    .build();
            try (Response response = CLIENT.newCall(httpRequest).execute()) {
                if (!response.isSuccessful()) {
                    return new ValroVanFusionException(response.code(), Constant.Message.HTTP_ERROR);
                }
                String text = response.body().string();
                JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                int ret = reply.get("ret").getAsInt();
                if (ret != 0) {
                    return new ValroVanFusionException(ret, reply.has("msg") ? reply.get("msg").getAsString() : "");
                }
                return parse(text, reply);
            }
        } catch (HttpAccessException e) {
            return new ValroVanFusionException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            return new ValroVanFusionException(NETWORK_ERROR, Constant.Message.HTTP_ERROR);
        }
    }

    /** A success reply as T. */
    protected T parse(String text, JsonObject reply) {
        return new Gson().fromJson(reply, mClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (mResponse == null) {
            return;
        }
        if (result instanceof ValroVanFusionException) {
            mResponse.onError((ValroVanFusionException) result);
        } else {
            mResponse.onComplete((T) result);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        if (!mCancelAble && result != null) {
            onPostExecute(result);
        }
    }
}
