package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.Gson;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a report's getHttpContent() as JSON to the report server (AndroidUtil.getDomain("report")
 * + its api url), with the headers "request-id" and "sign" (getSignContent of that id), and parses
 * the reply into the class given. The callback, which may be null, gets onStart before the post,
 * then onComplete(reply) or onError(Pair(code, message)) on the main thread. Its callers use it raw,
 * so execute(request) hands in an Object[]: the params type is Object for that reason.
 */
public class OkHttpAsyncTask<T> extends AsyncTask<Object, Void, Object> {
    private static final String TAG = "OkHttpAsyncTask";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();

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
    protected void onPreExecute() {
        if (mResponse != null) {
            mResponse.onStart();
        }
    }

    /**
     * Returns the parsed reply, or a Pair(code, message): the HTTP code for a reply that is not
     * 2xx, -1 when no reply came, -2 when the reply cannot be read as the class given.
     */
    @Override
    protected Object doInBackground(Object... requests) {
        BaseRequest request = (BaseRequest) requests[0];
        String requestId = AndroidUtil.generateRequestId();
        String content = request.getHttpContent();
        Request httpRequest = new Request.Builder()
                .url(AndroidUtil.getDomain("report") + request.getApiUrl())
                .header("request-id", requestId)
                .header("sign", request.getSignContent(requestId))
                .post(RequestBody.create(JSON, content))
                .build();
        LogUtil.d(TAG, httpRequest.url() + " " + content);
        String body;
        try (Response response = sClient.newCall(httpRequest).execute()) {
            body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                return new Pair<>(response.code(), response.message());
            }
        } catch (Exception e) {
            return new Pair<>(-1, String.valueOf(e.getMessage()));
        }
        LogUtil.d(TAG, request.getApiUrl() + " <- " + body);
        try {
            T result = new Gson().fromJson(body, mClass);
            if (result == null) {
                return new Pair<>(-2, "empty reply");
            }
            return result;
        } catch (Exception e) {
            return new Pair<>(-2, String.valueOf(e.getMessage()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (mResponse == null) {
            return;
        }
        if (result instanceof Pair) {
            mResponse.onError((Pair<Integer, String>) result);
        } else {
            mResponse.onComplete((T) result);
        }
    }
}
