package com.valrovan.reportsdk.dto;

/**
 * The report server's reply: ret 0 is success.
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
