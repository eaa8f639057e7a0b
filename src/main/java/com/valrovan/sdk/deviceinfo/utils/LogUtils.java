/*
 * Adds a second gate for the device-info module on top of LogUtil: each level checks this class's
 * isDebug flag and a logLevel threshold, then forwards the message under the tag
 * "ln-sdk-deviceinfo", which LogUtil prefixes again to "ln-sdk-ln-sdk-deviceinfo".
 */
package com.valrovan.sdk.deviceinfo.utils;

import com.valrovan.sdk.common.core.utils.LogUtil;

/**
 * 日志处理.
 */
public class LogUtils {

    //规划TAG
    public static String tag = "ln-sdk-deviceinfo";
    /** 日志级别，低于该级别的日志不输出 **/
    public static int logLevel = 2;

    public static boolean isDebug = false;

    public static void init(boolean isDebug){
        LogUtils.isDebug = isDebug;
    }

    public static void v(String msg) {
        if (isDebug && logLevel <= 2) {

            LogUtil.v(tag,addPrefix(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug && logLevel <= 3) {
            LogUtil.d(tag,addPrefix(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug && logLevel <= 4) {
            LogUtil.i(tag,addPrefix(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug && logLevel <= 5) {
            LogUtil.w(tag,addPrefix(msg));
        }
    }

    public static void e(String msg) {
        // Error messages skip the isDebug check here but still need LogUtil's own switch to be on.
        if (logLevel <= 6) {
            LogUtil.e(tag,addPrefix(msg));
        }
    }

    private static String addPrefix(String msg){
         return msg;
    }
}
