/*
 * Retries an okhttp request on the calling thread, sleeping a fixed delay between attempts,
 * whenever the response is not successful or proceed throws IOException. There are at most
 * MAX_RETRIES + 1 attempts; after the last one the failed response is returned or the IOException
 * is rethrown.
 */
package com.valrovan.sdk.zhitou.common;

import com.valrovan.sdk.util.LogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";

    private final int MAX_RETRIES = 3; // 最大重试次数
    private final int RETRY_DELAY_SECONDS = 10; // 每次重试的延时时间，单位为秒

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtil.d(TAG, "intercept: ");
        Request request = chain.request();
        Response response = null;
        int retryCount = 0;

        // With MAX_RETRIES 3, attempts run with retryCount 0 to 3; the fourth failure raises it to
        // 4, which leads to the return or rethrow below.
        while (retryCount <= MAX_RETRIES) {
            try {
                LogUtil.d(TAG, "Retrying retryCount: " + retryCount);
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response; // 成功响应，返回结果
                } else if (++retryCount <= MAX_RETRIES) {
                    // The failed response is closed first: okhttp makes no new request while it is open.
                    response.close();
                    // 请求失败，设置延时后进行重试
                    try {
                        Thread.sleep(RETRY_DELAY_SECONDS * 1000);
                    } catch (InterruptedException e) {
                        // Restoring the flag makes every later sleep in this loop throw at once,
                        // so any remaining attempts run with no delay.
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
                // Reached only after the fourth unsuccessful response, which is handed back still
                // open.
                return response;
            } catch (IOException e) {
                // 请求发生异常
                if (++retryCount > MAX_RETRIES) {
                    throw e; // 达到最大重试次数，抛出异常
                }
                try {
                    Thread.sleep(RETRY_DELAY_SECONDS * 1000);
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return response; // 返回最后一次的响应结果
    }
}
