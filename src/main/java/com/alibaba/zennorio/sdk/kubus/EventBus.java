package com.alibaba.zennorio.sdk.kubus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.zennorio.base.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Delivers events by type URI to the methods annotated with {@link Subscribe}, highest priority
 * first, on each method's {@link ThreadMode}: POSTING on the caller's thread, MAIN on the main
 * looper (directly when already there), ASYNC on a pool, and BACKGROUND on one serial background
 * thread when posted from the main thread, otherwise directly on the caller's thread.
 */
public class EventBus {
    private static final String TAG = "EventBus";

    private static final ExecutorService BACKGROUND_EXECUTOR = BackgroundExecutors.newSingleThreadExecutor();
    private static final ExecutorService ASYNC_EXECUTOR = ThreadPoolUtils.createAcgThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Subscriptions by event type, each list sorted by priority, highest first. */
    private final Map<String, CopyOnWriteArrayList<Subscription>> mSubscriptionsByType = new HashMap<>();
    /** Registered objects and the event types they are indexed under. */
    private final Map<Object, Set<String>> mTypesBySubscriber = new HashMap<>();

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;
        final int priority;

        Subscription(Object subscriber, Method method, Subscribe subscribe) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = subscribe.threadMode();
            this.priority = subscribe.priority();
        }
    }

    /**
     * Indexes every public method of the object annotated with {@link Subscribe} under each URI it
     * names.
     */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || mTypesBySubscriber.containsKey(subscriber)) {
            return;
        }
        Set<String> types = new LinkedHashSet<>();
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }
            if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                LogUtil.e(TAG, "register: " + method + " must take one Event");
                continue;
            }
            method.setAccessible(true);
            Set<String> uris = new LinkedHashSet<>();
            Collections.addAll(uris, subscribe.uris());
            Collections.addAll(uris, subscribe.eventType());
            for (String uri : uris) {
                CopyOnWriteArrayList<Subscription> list = mSubscriptionsByType.get(uri);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    mSubscriptionsByType.put(uri, list);
                }
                Subscription subscription = new Subscription(subscriber, method, subscribe);
                int index = 0;
                while (index < list.size() && list.get(index).priority >= subscription.priority) {
                    index++;
                }
                list.add(index, subscription);
                types.add(uri);
            }
        }
        mTypesBySubscriber.put(subscriber, types);
    }

    public synchronized void unregister(Object subscriber) {
        Set<String> types = mTypesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (String type : types) {
            List<Subscription> list = mSubscriptionsByType.get(type);
            for (Subscription subscription : list) {
                if (subscription.subscriber == subscriber) {
                    list.remove(subscription);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mTypesBySubscriber.containsKey(subscriber);
    }

    /**
     * Unregisters every subscriber.
     */
    public synchronized void clear() {
        mSubscriptionsByType.clear();
        mTypesBySubscriber.clear();
    }

    public void post(Event event) {
        for (Subscription subscription : subscriptionsOf(event)) {
            dispatch(subscription, event);
        }
    }

    /**
     * Delivers the event like {@link #post(Event)}, then waits until a subscriber replies or releases
     * the event, or until every subscriber call has returned. Returns the reply, or null if none was
     * sent.
     */
    public Reply request(Event event) {
        List<Subscription> subscriptions = subscriptionsOf(event);
        if (subscriptions.isEmpty()) {
            return null;
        }
        synchronized (event) {
            event.pending = subscriptions.size();
            event.consumed = false;
            event.reply = null;
        }
        for (Subscription subscription : subscriptions) {
            dispatch(subscription, event);
        }
        synchronized (event) {
            while (!event.consumed && event.pending > 0) {
                try {
                    event.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return event.reply;
        }
    }

    /**
     * A reply to fill and send for a request not yet answered; null for a posted event.
     */
    public Reply obtainReply(Event event) {
        synchronized (event) {
            return event.pending >= 0 && !event.consumed ? new Reply() : null;
        }
    }

    /**
     * Hands the reply to the waiting {@link #request(Event)}; only the first reply counts.
     */
    public void sendReply(Event event, Reply reply) {
        synchronized (event) {
            if (event.consumed) {
                return;
            }
            event.reply = reply;
            event.consumed = true;
            event.notifyAll();
        }
    }

    /**
     * Ends the event's use: it takes no further reply, and a waiting request returns.
     */
    public void releaseEvent(Event event) {
        if (event == null) {
            return;
        }
        synchronized (event) {
            event.consumed = true;
            event.notifyAll();
        }
    }

    private synchronized List<Subscription> subscriptionsOf(Event event) {
        List<Subscription> list = event == null || event.type == null ? null : mSubscriptionsByType.get(event.type);
        return list == null ? Collections.<Subscription>emptyList() : new ArrayList<>(list);
    }

    private void dispatch(final Subscription subscription, final Event event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(subscription, event);
            }
        };
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (subscription.threadMode) {
            case POSTING:
                call.run();
                break;
            case MAIN:
                if (onMain) {
                    call.run();
                } else {
                    mMainHandler.post(call);
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    BACKGROUND_EXECUTOR.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                ASYNC_EXECUTOR.execute(call);
                break;
        }
    }

    private void invoke(Subscription subscription, Event event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "invoke " + subscription.method + " failed: " + e.getCause());
        } catch (Exception e) {
            LogUtil.e(TAG, "invoke " + subscription.method + " failed: " + e);
        } finally {
            synchronized (event) {
                if (event.pending > 0) {
                    event.pending--;
                    event.notifyAll();
                }
            }
        }
    }
}
