/*
 * Event bus contract: publish an event, and subscribe or unsubscribe receiver objects.
 */
package com.valrovan.sdk.common.core.base.eventbus;

public interface EventBus {
    void publish(Object event);

    void subscribe(Object subscriber);

    void unsubscribe(Object subscriber);
}
