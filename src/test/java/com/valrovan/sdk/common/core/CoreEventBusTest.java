/*
 * Checks CoreEventBus under Robolectric. A Recorder has one @Subscribe method per ThreadMode, and
 * each method takes a different event type (String, Integer, Long), so a single publish reaches
 * exactly one method. Each method records the event and the thread that ran it, so the first test
 * can compare those threads with the poster's thread, the main looper's thread and another thread.
 * The second test checks that unsubscribe stops delivery, and that an exception thrown by one
 * subscriber still lets the event reach the next.
 */
package com.valrovan.sdk.common.core;

import static org.junit.Assert.*;

import android.os.Looper;

import com.valrovan.sdk.common.core.base.eventbus.CoreEventBus;
import com.valrovan.sdk.common.core.base.eventbus.Subscribe;
import com.valrovan.sdk.common.core.base.eventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreEventBusTest {
    private final CoreEventBus bus = new CoreEventBus();

    public static class Recorder {
        /**
         * Copy-on-write lists, because the BACKGROUND handler adds to them from another thread
         * while the test thread reads them.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        /**
         * Only the BACKGROUND handler counts this down, so the test can wait for that delivery.
         */
        final CountDownLatch background = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void posting(String e) { got.add(e); threads.add(Thread.currentThread()); }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void main(Integer e) { got.add(e); threads.add(Thread.currentThread()); }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void background(Long e) { got.add(e); threads.add(Thread.currentThread()); background.countDown(); }
    }

    public static class Failing {
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void posting(String e) { throw new IllegalStateException(e); }
    }

    @Test
    public void eachModeRunsOnItsThread() throws Exception {
        Recorder r = new Recorder();
        bus.subscribe(r);
        bus.publish("p");
        assertEquals(Thread.currentThread(), r.threads.get(0));

        // Posting from a non-main thread makes the MAIN handler queue on the main looper, so
        // nothing runs until that looper is idled below.
        Thread other = new Thread(() -> bus.publish(7));
        other.start();
        other.join();
        // Only "p" is recorded so far, because the MAIN delivery of 7 is still waiting in the
        // looper's queue.
        assertEquals(1, r.got.size());
        ShadowLooper.idleMainLooper();
        assertEquals(7, r.got.get(1));
        assertEquals(Looper.getMainLooper().getThread(), r.threads.get(1));

        bus.publish(9L);
        assertTrue(r.background.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), r.threads.get(2));
    }

    @Test
    public void unsubscribeStopsDeliveryAndAFailingSubscriberStopsNoOther() {
        Recorder r = new Recorder();
        // Failing also takes String, so "a" reaches both subscribers, and r records it even though
        // Failing throws.
        bus.subscribe(new Failing());
        bus.subscribe(r);
        bus.publish("a");
        bus.unsubscribe(r);
        bus.publish("b");
        // Only "a": "b" was published after r was unsubscribed.
        assertEquals("[a]", r.got.toString());
    }
}
