/*
 * Static constants grouped by kind; Message holds the message strings.
 */
package com.valrovan.sdk.common;

public class Constant {

    public static class Message {
        public static final String HTTP_ERROR = "网络请求失败";
    }
}
