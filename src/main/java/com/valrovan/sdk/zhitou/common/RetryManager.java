package com.valrovan.sdk.zhitou.common;

import com.valrovan.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务工具
 *
 * 介绍：1.用于一些定时的定期任务
 *       2.任务以“name”唯一区分
 */
public class RetryManager {
    private static final String TAG = "RetryManager";
    /**
     * Holds one Timer per task name, and each Timer runs its own background thread. destroy()
     * empties it.
     */
    private static HashMap<String, Timer> mTimerMap;
    private static RetryManager INSTANCE;

    public static RetryManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RetryManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetryManager();
                }
            }
        }
        return INSTANCE;
    }

    private RetryManager() {
        mTimerMap = new HashMap<>();
    }

    /***
     * 定时任务开始
     * <p>如果 map 中已存在 name 的任务就会先取消原任务，再开始新任务</p>
     * @param name  任务唯一名称
     * @param time  间隔时间
     * @param num   通知次数
     * @param schedule  通知回调
     */
    public void start(final String name, long time, final int num, final Scheduler schedule) {
        LogUtil.d(TAG, "start: " + name);
        // A name that is already present has its old Timer cancelled first, so no name ever has
        // two timers.
        if (mTimerMap.containsKey(name)) {
            cancel(name);
        }

        Timer timer = new Timer();
        mTimerMap.put(name, timer);

        timer.schedule(new TimerTask() {
            // count belongs to this task alone. The callback runs on ticks 0 to num-1, and the
            // next tick stops the Timer. With num <= 0, nothing runs. A Timer that stops itself
            // stays in the map until cancel or a new start with that name.
            int count = 0;
            @Override
            public void run() {
                if (count < num) {
                    LogUtil.d(TAG, name + " is schedule");
                    schedule.schedule();
                } else {
                    timer.cancel();
                }
                count++;
            }
        }, time, time);
    }

    /***
     * 定时任务停止
     * <p>从 map 中删除指定 name 的任务</p>
     * @param name  任务唯一名称
     */
    public void cancel(String name) {
        if (mTimerMap != null) {
            Timer timer = mTimerMap.get(name);
            if (timer != null) {
                timer.cancel();
            }
            LogUtil.d(TAG, "cancel: " + name);
            mTimerMap.remove(name);
        }
    }

    /***
     * 所有定时任务停止
     */
    public void destroy() {
        if (mTimerMap != null) {
            LogUtil.d(TAG, "destroy all.");
            for (Map.Entry<String, Timer> entry : mTimerMap.entrySet()) {
                Timer timer = entry.getValue();
                timer.cancel();
            }
            mTimerMap.clear();
        }
    }

    /**
     * Called on the Timer's thread, not on the thread that called start.
     */
    public interface Scheduler {
        void schedule();
    }
}
