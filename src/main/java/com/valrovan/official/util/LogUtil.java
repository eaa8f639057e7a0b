package com.valrovan.official.util;

/**
 * The official SDK's logger: the core logger's static methods, plus {@link Info}.
 */
public class LogUtil extends com.valrovan.sdk.common.core.utils.LogUtil {

    public static class Info {
        public static void e(String tag, String msg) {
            com.valrovan.sdk.common.core.utils.LogUtil.e(tag, msg);
        }

        public static void i(String tag, String msg) {
            com.valrovan.sdk.common.core.utils.LogUtil.i(tag, msg);
        }
    }
}
