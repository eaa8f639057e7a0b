package com.valrovan.sdk.logic;

import android.app.Activity;

/**
 * Shows a page in a dialog. TODO(issue 7).
 */
public class RaffleManger {
    private static final RaffleManger INSTANCE = new RaffleManger();

    public interface OnRaffleListener {
        void show();

        void dismiss();
    }

    public static RaffleManger getInstance() {
        return INSTANCE;
    }

    public void showCenter(Activity activity, String url, OnRaffleListener listener) {
    }
}
