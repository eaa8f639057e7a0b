/*
 * On each alarm broadcast it builds a notification from the title and content extras. The
 * requestCode extra serves both as the notification id and as the tap intent's request code.
 * Alarms with different codes therefore show separate notifications, while a repeated code
 * replaces the earlier one. The tap opens the app's launch activity, found by launchIntent.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Receives the UNITY_NOTIFICATOR alarms that AndroidUtil schedules and shows their title and
 * content as a notification; tapping it opens the app.
 */
public class AndroidNotificator extends BroadcastReceiver {
    private static final String CHANNEL_ID = "UNITY_NOTIFICATOR";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, so all such alarms share one notification slot and replace each
        // other.
        int requestCode = intent.getIntExtra("requestCode", 0);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating one again with the same id adds
        // no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    AndroidUtil.getApkName(context), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app with no icon reads as 0; the system default icon stands in, since a notification
        // needs a small icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        Intent open = launchIntent(context);
        // With no activity to open, the notification still shows but does nothing when tapped.
        if (open != null) {
            // FLAG_IMMUTABLE exists from API 23, so it is added only there.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, open, flags));
        }
        manager.notify(requestCode, builder.build());
    }

    /**
     * The package's launch intent, or else its first declared activity; null if it has none.
     */
    private static Intent launchIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // Falls back to the first activity the package declares when none is marked as the
        // launcher.
        if (intent == null) {
            try {
                ActivityInfo[] activities = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
                if (activities != null && activities.length > 0) {
                    intent = new Intent().setComponent(
                            new ComponentName(context, activities[0].name));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (intent != null) {
            // Needed because the activity is started from a receiver, outside any activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
