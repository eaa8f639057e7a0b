/*
 * Turns the official SDK's login and charge results into JSON objects and passes each one, with
 * its callback name, to the fusion SDK's compatCallback under the fixed channel and game object.
 * Each method builds its own object, so calls share no state, and an object is still sent when
 * filling it throws and the error is printed.
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.open.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the official SDK's results to the game, by the same route as the fusion SDK's callbacks
 * ({@link CallbackHandler#compatCallback}), to the game object "SdkAgent".
 */
public class CallbackHelper {
    private static final String CHANNEL = "valrovan";
    private static final String OBJECT = "SdkAgent";

    public static void onLogin(UserBean user) {
        JSONObject json = new JSONObject();
        try {
            // A null field is left out, because JSONObject.put with a null value removes the key
            // instead of storing it.
            json.put("account", user.getAccount());
            json.put("union_uid", user.getUnion_uid());
            json.put("login_token", user.getLogin_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackHandler.compatCallback(CHANNEL, OBJECT, "onLogin", json);
    }

    public static void onChargeSuccess(PayResult result) {
        JSONObject json = new JSONObject();
        try {
            // The amount is a long, so it goes in as a JSON number, not a string.
            json.put("amount", result.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackHandler.compatCallback(CHANNEL, OBJECT, "onChargeSuccess", json);
    }

    public static void onChargeFailure(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackHandler.compatCallback(CHANNEL, OBJECT, "onChargeFailure", json);
    }
}
