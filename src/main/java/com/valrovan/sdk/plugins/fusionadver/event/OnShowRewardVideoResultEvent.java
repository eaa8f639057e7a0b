/*
 * Immutable outcome of showing a reward video: a code, a message, and whether the reward is valid.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

public class OnShowRewardVideoResultEvent {
    private final int ret;
    private final String msg;
    private final boolean isRewardValid;

    public OnShowRewardVideoResultEvent(int ret, String msg, boolean isRewardValid) {
        this.ret = ret;
        this.msg = msg;
        this.isRewardValid = isRewardValid;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getIsRewardValid() {
        return isRewardValid;
    }

    @Override
    public String toString() {
        // For example: OnShowRewardVideoResultEvent{ret=0, msg='ok', isRewardValid=true}.
        return "OnShowRewardVideoResultEvent{ret=" + ret + ", msg='" + msg + "', isRewardValid="
                + isRewardValid + "}";
    }
}
