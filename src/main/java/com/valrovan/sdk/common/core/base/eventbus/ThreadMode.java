package com.valrovan.sdk.common.core.base.eventbus;

/**
 * Where a subscriber runs: on the publisher's thread, on the main looper, or on a pool thread.
 */
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND
}
