/*
 * Posts runnables to a Handler bound to the constructing thread's looper, through wrapper tasks
 * that reference them only weakly. A doubly linked list rooted at head holds the strong references
 * instead. post and postDelayed link a new node right after head and queue that node's
 * ScheduledTask. When the task runs, it unlinks its node first. removeCallbacks finds a node by
 * identity, unlinks it and cancels its task on the handler.
 */
package com.youth.banner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RunnableScheduler {

    /**
     * One lock shared by head and every node made in createTask, so inserts, unlinks and searches
     * from different threads never interleave.
     */
    private Lock lock = new ReentrantLock();

    final TaskNode head = new TaskNode(lock, /* runnable = */ null);

    private final WeakCallbackHandler handler = new WeakCallbackHandler();

    private ScheduledTask createTask(Runnable runnable) {
        Objects.requireNonNull(runnable, "Runnable can't be null");
        TaskNode node = new TaskNode(lock, runnable);

        // Inserting right after head puts the newest node first, and this list link is what keeps
        // the runnable reachable while the handler holds only weak references.
        head.insert(node);
        return node.task;
    }

    public final boolean post(Runnable runnable) {
        return handler.post(createTask(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(createTask(runnable), delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        // Matches by identity and removes only the first hit, which is the most recently posted
        // copy, so a runnable posted twice keeps its older entry queued.
        ScheduledTask task = head.removeRunnable(runnable);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * This is what the handler actually queues. It references the runnable and its node only
     * weakly, so a queued message alone keeps neither alive, and if both were collected, run does
     * nothing.
     */
    static class ScheduledTask implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        ScheduledTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                // Unlinking before running drops the list's strong reference once the task fires,
                // so a removeCallbacks call made from inside the runnable will not match this
                // entry.
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static class TaskNode {
        final ScheduledTask task;
        final Runnable runnable;
        TaskNode prev, next;
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new ScheduledTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public void insert(TaskNode node) {
            lock.lock();
            try {
                TaskNode next = this.next;
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public ScheduledTask unlink() {
            lock.lock();
            try {
                TaskNode prev = this.prev;
                if (prev != null) {
                    prev.next = this.next;
                }
                TaskNode next = this.next;
                if (next != null) {
                    next.prev = prev;
                }
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return this.task;
        }

        public ScheduledTask removeRunnable(Runnable runnable) {
            lock.lock();
            try {
                TaskNode next = this.next;
                while (next != null) {
                    if (next.runnable == runnable) {
                        // unlink takes the same lock again while it is already held here, which
                        // the ReentrantLock permits.
                        return next.unlink();
                    }
                    next = next.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        WeakCallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
