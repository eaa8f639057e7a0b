/*
 * Report callback: onStart first, then onComplete with the reply or onError with a (code, message)
 * pair.
 */
package com.valrovan.reportsdk.common;

import android.util.Pair;

public interface IResponse<T> {
    void onStart();

    void onComplete(T result);

    void onError(Pair<Integer, String> error);
}
