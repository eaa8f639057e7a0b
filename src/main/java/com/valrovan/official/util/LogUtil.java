package com.valrovan.official.util;

/**
 * The official SDK's logger: the same as the fusion SDK's, the core logger's static methods plus
 * {@link Info}.
 */
public class LogUtil extends com.valrovan.sdk.util.LogUtil {
}
