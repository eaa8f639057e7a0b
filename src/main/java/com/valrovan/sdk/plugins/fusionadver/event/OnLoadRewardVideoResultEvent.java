package com.valrovan.sdk.plugins.fusionadver.event;

/**
 * Immutable load outcome: a code and a message. For example, toString gives
 * OnLoadRewardVideoResultEvent{ret=0, msg='ok'}.
 */
public class OnLoadRewardVideoResultEvent {
    private final int ret;
    private final String msg;

    public OnLoadRewardVideoResultEvent(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OnLoadRewardVideoResultEvent{ret=" + ret + ", msg='" + msg + "'}";
    }
}
