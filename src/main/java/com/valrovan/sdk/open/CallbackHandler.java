package com.valrovan.sdk.open;

import com.valrovan.sdk.common.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the SDK's results to the game: the JSON text goes to the named game object and method
 * through the engine's UnitySendMessage, which the engine's player class offers.
 */
public class CallbackHandler {
    private static final String TAG = "CallbackHandler";
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    public static void compatCallback(String channel, String object, String method, JSONObject data) {
        String message = data == null ? "{}" : data.toString();
        LogUtil.d(TAG, "channel:" + channel + " " + object + "." + method + " " + message);
        try {
            Class.forName(UNITY_PLAYER)
                    .getMethod("UnitySendMessage", String.class, String.class, String.class)
                    .invoke(null, object, method, message);
        } catch (Exception e) {
            LogUtil.e(TAG, "UnitySendMessage failed: " + e);
        }
    }
}
