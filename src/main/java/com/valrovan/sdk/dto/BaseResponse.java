package com.valrovan.sdk.dto;

/**
 * The fusion server's reply: ret 0 is success, msg says why not.
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
