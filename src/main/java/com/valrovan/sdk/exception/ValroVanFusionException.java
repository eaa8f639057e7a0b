/*
 * Checked error of the fusion SDK: an int code plus a message, handed to IResponse.onError.
 */
package com.valrovan.sdk.exception;

public class ValroVanFusionException extends Exception {
    private final int errorCode;

    public ValroVanFusionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
