/*
 * Holds the retry callback: it gets the try count, and on success also ret.
 */
package com.valrovan.reportsdk.open;

public class TimerListener {

    public interface OnTimerListener {
        void onRetrySuccess(int count, int ret);

        void onRetryFailure(int count);
    }
}
