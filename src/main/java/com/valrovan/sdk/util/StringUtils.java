package com.valrovan.sdk.util;

public class StringUtils {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
