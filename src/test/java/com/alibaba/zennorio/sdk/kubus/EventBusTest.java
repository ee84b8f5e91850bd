/*
 * Tests EventBus delivery: subscription by uris or by eventType, dispatch order by priority, MAIN
 * and ASYNC thread modes, and request with a reply. The subscriber classes write into the static
 * lists calls and threads, which outlive test instances, so each test that reads them clears them
 * first. Events whose type has no subscriber, or whose subscriber was unregistered or cleared,
 * reach no method.
 */
package com.alibaba.zennorio.sdk.kubus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private static final String A = "kubus://notification/a";
    private static final String B = "kubus://notification/b";

    /** Records, in call order, the names of the subscribers called and their threads. */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by the OnMain and OnAsync subscribers so a test can see which thread ran them.
     */
    static final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

    /**
     * Subscribes through uris and takes a CGEvent; SubB below uses eventType and takes an Event,
     * and both are matched on the event's type.
     */
    public static class SubA {
        @Subscribe(uris = {A})
        public void onEvent(CGEvent event) {
            calls.add("A:" + event.data);
        }
    }

    public static class SubB {
        @Subscribe(eventType = B)
        public void onEvent(Event event) {
            calls.add("B:" + event.data);
        }
    }

    /**
     * Two methods on one uri with different priorities; two instances show that priority outranks
     * registration order.
     */
    public static class Prioritized {
        final String name;

        Prioritized(String name) {
            this.name = name;
        }

        @Subscribe(uris = A, priority = 0)
        public void low(Event event) {
            calls.add(name + ":0");
        }

        @Subscribe(uris = A, priority = 100)
        public void high(Event event) {
            calls.add(name + ":100");
        }
    }

    /**
     * Used with a post from a background thread to show that MAIN defers the call to the main
     * looper.
     */
    public static class OnMain {
        @Subscribe(threadMode = ThreadMode.MAIN, uris = A)
        public void onEvent(Event event) {
            threads.add(Thread.currentThread());
        }
    }

    public static class OnAsync {
        /**
         * Counted down on delivery so the test can wait for the async thread.
         */
        final CountDownLatch latch = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.ASYNC, uris = A)
        public void onEvent(Event event) {
            threads.add(Thread.currentThread());
            latch.countDown();
        }
    }

    /** Answers the way the SDK's managers do: obtain, fill, send, then release. */
    public static class Answering {
        /**
         * The bus the reply is sent on; it must be the bus that delivered the event.
         */
        final EventBus bus;

        Answering(EventBus bus) {
            this.bus = bus;
        }

        @Subscribe(threadMode = ThreadMode.MAIN, uris = A)
        public void onMain(CGEvent event) {
            answer(event);
        }

        @Subscribe(threadMode = ThreadMode.ASYNC, uris = B)
        public void onAsync(CGEvent event) {
            answer(event);
        }

        private void answer(CGEvent event) {
            // A reply is built only for an event not yet consumed, and only if obtainReply returns
            // one.
            if (!event.isConsumed()) {
                Reply reply = bus.obtainReply(event);
                if (reply != null) {
                    reply.code = 200;
                    reply.data = event.data;
                    bus.sendReply(event, reply);
                }
            }
            // Released on every path, whether or not a reply was sent.
            bus.releaseEvent(event);
        }
    }

    private static CGEvent event(String type, Object data) {
        CGEvent event = new CGEvent();
        event.type = type;
        event.data = data;
        return event;
    }

    @Test
    public void deliversByUriUntilUnregistered() {
        // Clears records left by earlier tests in this class.
        calls.clear();
        EventBus bus = new EventBus();
        SubA a = new SubA();
        bus.register(a);
        bus.register(new SubB());
        assertTrue(bus.isRegistered(a));

        bus.post(event(A, 1));
        bus.post(event(B, 2));
        bus.post(event("kubus://notification/other", 3));
        // The post to the third uri matches neither subscriber and adds nothing.
        assertEquals(Arrays.asList("A:1", "B:2"), calls);

        bus.unregister(a);
        assertFalse(bus.isRegistered(a));
        bus.post(event(A, 4));
        // clear drops SubB as well, so neither A:4 nor B:5 is recorded.
        bus.clear();
        bus.post(event(B, 5));
        assertEquals(Arrays.asList("A:1", "B:2"), calls);
    }

    @Test
    public void callsHigherPriorityFirst() {
        calls.clear();
        EventBus bus = new EventBus();
        bus.register(new Prioritized("x"));
        bus.register(new Prioritized("y"));

        bus.post(event(A, null));
        // Both priority-100 methods run before either priority-0 one; within one priority,
        // instances run in registration order, x then y.
        assertEquals(Arrays.asList("x:100", "y:100", "x:0", "y:0"), calls);
    }

    @Test
    public void mainModeRunsOnMainLooperAndAsyncOffIt() throws Exception {
        threads.clear();
        final EventBus bus = new EventBus();
        bus.register(new OnMain());
        // Posting from a non-main thread means a MAIN subscriber cannot run inline.
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(event(A, null));
            }
        });
        poster.start();
        poster.join();
        // Nothing has run yet, since Robolectric's main looper runs queued work only when idled.
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), threads);

        threads.clear();
        EventBus asyncBus = new EventBus();
        OnAsync async = new OnAsync();
        asyncBus.register(async);
        asyncBus.post(event(A, null));
        // Waits up to five seconds for the asynchronous delivery.
        assertTrue(async.latch.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void requestReturnsTheSubscribersReply() {
        EventBus bus = new EventBus();
        bus.register(new Answering(bus));

        // true autoboxes to Boolean.TRUE, so assertSame shows the subscriber's reply carries the
        // event's own data object.
        Reply reply = bus.request(event(A, true));
        assertEquals(200, reply.code);
        assertSame(Boolean.TRUE, reply.data);

        // Subscribed in ASYNC mode on B, yet request still returns the reply.
        reply = bus.request(event(B, "async"));
        assertEquals("async", reply.data);
        // With no subscriber for the type, request returns null.
        assertNull(bus.request(event("kubus://notification/none", true)));
    }
}
