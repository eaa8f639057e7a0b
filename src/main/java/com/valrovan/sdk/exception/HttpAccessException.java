/*
 * Checked exception for a failed HTTP access, carrying an int error code beside the message and
 * the underlying cause.
 */
package com.valrovan.sdk.exception;

public class HttpAccessException extends Exception {
    private final int errorCode;

    public HttpAccessException(int errorCode, String message, Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
