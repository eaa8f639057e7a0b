package com.valrovan.sdk.notifications.utils;

/**
 * Log print
 * <p>
 * Divide into two different levels:
 *  1. Depending on {@link #isDebug} will or not print the log (error logs are always printed)
 *  2. Depending on {@link #logLevel} will or not print the log
 * All logs are printed with {@link #tag} as the tag
 *
 */
public class LogUtil {

    /**
     * Defaults to false, so until init(true) is called only error logs are printed.
     */
    public static boolean isDebug;

    // 2 = verbose, 3 = debug, 4 = info, 5 = warn, 6 = error
    public static int logLevel = 2;

    public static String tag = "ln-sdk-notifications";

    /**
     * Only sets isDebug; logLevel keeps its default of 2, which lets every level through.
     */
    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void v(String msg) {
        if (isDebug && (logLevel <= 2)) {
            com.valrovan.sdk.common.core.utils.LogUtil.v(tag, addPrefix(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug && (logLevel <= 3)) {
            com.valrovan.sdk.common.core.utils.LogUtil.d(tag, addPrefix(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug && (logLevel <= 4)) {
            com.valrovan.sdk.common.core.utils.LogUtil.i(tag, addPrefix(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug && (logLevel <= 5)) {
            com.valrovan.sdk.common.core.utils.LogUtil.w(tag, addPrefix(msg));
        }
    }

    /**
     * Ignores isDebug, so with logLevel at most 6 errors are printed in release builds too.
     */
    public static void e(String msg) {
        if (logLevel <= 6) {
            com.valrovan.sdk.common.core.utils.LogUtil.e(tag, addPrefix(msg));
        }
    }

    /**
     * Returns msg unchanged; every level passes through here.
     */
    private static String addPrefix(String msg) {
        return msg;
    }
}
