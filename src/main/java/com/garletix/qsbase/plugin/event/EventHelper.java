/*
 * Keeps one handler array per subscriber object in a static identity map, and every access locks
 * that map. eventPost snapshots the matching subscriber-handler pairs under the lock, then
 * delivers each pair outside it. A delivery runs at once on the posting thread or is queued on a
 * main-looper Handler that is made on first need. Every delivery goes through deliver, which reads
 * the subscriber's current array again before running anything.
 */
package com.garletix.qsbase.plugin.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus: subscribers register their handlers, a posted event reaches every handler whose
 * params class it is an instance of, on the thread the handler asks for. After unregister, no
 * handler of that subscriber runs, including deliveries already queued for the main thread.
 */
public class EventHelper {
    /**
     * Keys are compared by identity: two distinct subscribers that are equal() get separate
     * entries. Registering the same object again replaces its whole handler array instead of
     * adding to it.
     */
    private static final Map<Object, EventHandler[]> subscribers = new IdentityHashMap<>();
    private static Handler mainHandler;

    public static void register(Object subscriber, EventHandler... handlers) {
        // A null subscriber or null varargs array is ignored silently. Null entries inside the
        // array are accepted and skipped at post time.
        if (subscriber == null || handlers == null) return;
        synchronized (subscribers) {
            subscribers.put(subscriber, handlers);
        }
    }

    public static void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public static boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public static void eventPost(Object event) {
        if (event == null) return;
        // owners and targets are parallel lists. Index i pairs a handler with the subscriber it
        // was registered under, which deliver needs to check the registration again.
        List<Object> owners = new ArrayList<>();
        List<EventHandler> targets = new ArrayList<>();
        // Matching happens under the lock but execution does not. A handler can therefore register
        // or unregister without breaking this iteration with a ConcurrentModificationException.
        synchronized (subscribers) {
            for (Map.Entry<Object, EventHandler[]> entry : subscribers.entrySet()) {
                for (EventHandler handler : entry.getValue()) {
                    Class paramsClass = handler == null ? null : handler.getParamsClass();
                    // isInstance matches subclasses too, so a handler whose params class is Object
                    // receives every event.
                    if (paramsClass != null && paramsClass.isInstance(event)) {
                        owners.add(entry.getKey());
                        targets.add(handler);
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (int i = 0; i < targets.size(); i++) {
            final Object owner = owners.get(i);
            final EventHandler handler = targets.get(i);
            // Example: a post from a worker thread with one handler returning true and one
            // returning false runs the second at once on the worker and queues the first for the
            // main looper. A post from the main thread runs both at once, in map iteration order.
            if (!handler.isMainThread() || onMain) {
                deliver(owner, handler, event);
            } else {
                getMainHandler().post(() -> deliver(owner, handler, event));
            }
        }
    }

    /**
     * Same delivery as eventPost.
     */
    public static void eventSend(Object event) {
        eventPost(event);
    }

    /**
     * Compares the current array's entries by reference. If the owner was unregistered, or
     * registered again with an array that lacks this exact handler, the event is dropped.
     */
    private static void deliver(Object owner, EventHandler handler, Object event) {
        EventHandler[] current;
        synchronized (subscribers) {
            current = subscribers.get(owner);
        }
        if (current == null) return;
        for (EventHandler h : current) {
            if (h == handler) {
                handler.execute(event);
                return;
            }
        }
    }

    /**
     * Built on first use under the class lock, so concurrent first posts share one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
