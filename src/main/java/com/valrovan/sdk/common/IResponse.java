/*
 * Fusion callback: onStart first, then either onComplete with the result or onError.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

public interface IResponse<T> {
    void onStart();

    void onComplete(T result);

    void onError(ValroVanFusionException e);
}
