package com.valrovan.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the UNITY_NOTIFICATOR alarms that AndroidUtil schedules. TODO(issue 9).
 */
public class AndroidNotificator extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
