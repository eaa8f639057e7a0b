/*
 * Runs a caller-supplied callback on a java.util.Timer background thread, once immediately and
 * then every delay milliseconds. stop cancels the timer, and destroy only drops the reference to
 * it.
 */
package com.valrovan.reportsdk.manager;

import android.app.Activity;

import com.valrovan.sdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineTimeManager {
    private static final String TAG = "ReportOnlineTimeManager";


    private Activity mActivity;

    private static Timer mTimer;

    private static volatile ReportOnlineTimeManager mReportOnlineTimeManager;

    public static ReportOnlineTimeManager getInstance() {
        if (mReportOnlineTimeManager == null) {
            synchronized (ReportOnlineTimeManager.class) {
                if (mReportOnlineTimeManager == null)
                    mReportOnlineTimeManager = new ReportOnlineTimeManager();
            }
        }
        return mReportOnlineTimeManager;
    }

    private ReportOnlineTimeManager() {
    }

    /**
     * delay must be positive, since Timer.schedule rejects a period of zero or less. Any earlier
     * timer is cancelled first.
     */
    public void start(Activity activity,
                      long delay,
                      final ScheduleListener listener) {
        LogUtil.d(TAG, "ReportOnlineTimeManager.start");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.d(TAG, "ScheduleListener.schedule");
                // Runs on the Timer's own thread, not the UI thread.
                listener.schedule();
            }
        }, 0L, delay);
    }

    /**
     * The cancelled timer stays referenced, and the next start replaces it.
     */
    public void stop() {
        if (mTimer != null) {
            LogUtil.d(TAG, "ReportOnlineTimeManager.stop");
            mTimer.cancel();
        }
    }

    /**
     * Clears the reference without cancelling, so call stop first to end the runs.
     */
    public void destroy() {
        if (mTimer != null) {
            LogUtil.d(TAG, "ReportOnlineTimeManager.destroy");
            mTimer = null;
        }
    }

    public interface ScheduleListener {
        void schedule();
    }
}
