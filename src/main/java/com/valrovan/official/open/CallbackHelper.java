package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;
import com.valrovan.official.vo.UserBean;

/**
 * Hands the official SDK's results to the game. TODO(issue 8): deliver through CallbackHandler.
 */
public class CallbackHelper {

    public static void onLogin(UserBean user) {
    }

    public static void onChargeSuccess(PayResult result) {
    }

    public static void onChargeFailure(int code, String msg) {
    }
}
