package com.valrovan.sdk.logic;

import android.app.Activity;

/**
 * The SDK's own web view dialog. TODO(issue 7).
 */
public class LnWebViewDialogManger {
    private static final LnWebViewDialogManger INSTANCE = new LnWebViewDialogManger();

    public static LnWebViewDialogManger getInstance() {
        return INSTANCE;
    }

    public void reRegister(Activity activity) {
    }
}
