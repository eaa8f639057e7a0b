/*
 * Hashes bytes with MD5 into hex; the String overload encodes as UTF-8 first, so equal bytes give
 * equal results.
 */
package com.valrovan.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String getMd5(String text) {
        return getMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMd5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0 to 255 so %02x prints two digits, e.g. -1
                // gives ff, not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
