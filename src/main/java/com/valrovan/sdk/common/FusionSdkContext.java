package com.valrovan.sdk.common;

import android.app.Activity;

import com.valrovan.sdk.dto.InitResult;

/**
 * What the SDK's start learns: the config's app id, key, version and channel, the host's
 * Activity, and the fusion server's init result.
 */
public class FusionSdkContext {
    public static String fusionAppId;
    public static String fusionAppKey;
    public static String fusionVer;
    public static String channel;
    public static Activity initContext;
    public static InitResult initResult;
}
