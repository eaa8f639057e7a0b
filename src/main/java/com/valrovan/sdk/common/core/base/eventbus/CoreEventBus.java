/*
 * Routes event objects to annotated handler methods by reflection. subscribe scans an object's own
 * declared methods for @Subscribe methods with exactly one parameter and files each one under that
 * parameter type. publish looks up the event's exact runtime class and calls each handler on the
 * thread its ThreadMode names: the caller's thread, the main looper, or a cached thread pool.
 * unsubscribe removes entries by target identity.
 */
package com.valrovan.sdk.common.core.base.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.common.core.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreEventBus implements EventBus {
    /**
     * Copy-on-write lists let publish iterate while subscribe or unsubscribe change the same list
     * on other threads; lists emptied by unsubscribe stay in the map.
     */
    private final Map<Class<?>, List<Subscriber>> subscribersMap = new ConcurrentHashMap<>();
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void publish(Object event) {
        // Lookup uses the exact class, so handlers declared for a supertype or interface of the
        // event are not called; a null event throws here.
        Class<?> eventType = event.getClass();
        List<Subscriber> subscribers = subscribersMap.get(eventType);
        if (subscribers == null) {
            return;
        }

        // POSTING handlers run in list order before publish returns, while MAIN ones are queued to
        // run later in post order on the main thread and BACKGROUND ones run concurrently on pool
        // threads.
        for (final Subscriber subscriber : subscribers) {
            switch (subscriber.getThreadMode()) {
                case POSTING:
                    subscriber.invoke(event);
                    break;
                case MAIN:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.invoke(event);
                            LogUtil.d("EventBus", "invoke: " + event);
                        }
                    });
                    break;
                case BACKGROUND:
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.invoke(event);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void subscribe(Object subscriber) {
        Class<?> clazz = subscriber.getClass();
        // getDeclaredMethods omits inherited methods, so handlers declared in a superclass are not
        // registered; subscribing the same object twice adds its handlers twice, and each event is
        // then delivered twice.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                Class<?>[] paramTypes = method.getParameterTypes();
                if (paramTypes.length != 1) {
                    continue;
                }

                Class<?> eventType = paramTypes[0];
                List<Subscriber> subscribers = subscribersMap.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>());

                LogUtil.d("EventBus", "subscribers: " + subscribers);

                Subscribe annotation = method.getAnnotation(Subscribe.class);
                if (annotation != null) {
                    ThreadMode threadMode = annotation.threadMode();

                    LogUtil.d("EventBus", "eventType: " + eventType.getName());
                    LogUtil.d("EventBus", "threadMode: " + threadMode);
                    LogUtil.d("EventBus", "method: " + method);
                    LogUtil.d("EventBus", "subscriber: " + subscriber);

                    // The subscriber's class may be private to its package (the ad platform's
                    // monitor is), so its methods are opened for invoke.
                    method.setAccessible(true);
                    subscribers.add(new Subscriber(subscriber, method, threadMode));
                }
            }
        }
    }

    @Override
    public void unsubscribe(Object subscriber) {
        // Targets are matched by reference, so an equal but different object removes nothing.
        for (List<Subscriber> subscribers : subscribersMap.values()) {
            // 移除与指定subscriber相匹配的订阅者
            subscribers.removeIf(subscriberObj -> subscriberObj.getTarget() == subscriber);
        }
    }

    public static class Subscriber {
        private final Object mTarget;
        private final Method mMethod;

        private final ThreadMode threadMode;

        public Subscriber(Object target, Method method, ThreadMode threadMode) {
            mTarget = target;
            mMethod = method;
            this.threadMode = threadMode;
        }

        /**
         * Any exception, including one thrown inside the handler, is printed and swallowed, so one
         * failing handler does not stop the POSTING loop from reaching the rest.
         */
        public void invoke(Object event) {
            try {
                mMethod.invoke(mTarget, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Object getTarget() {
            return mTarget;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }
    }
}
