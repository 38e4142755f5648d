/*
 * Holds the FontLoadTasks for one display request, keyed by code point. Each task removes itself
 * from the map when it reports, and the group's key goes to the listener when the map becomes
 * empty.
 */
package com.dalnezo.makefont.text.loader;

import com.dalnezo.makefont.commutil.fontCompound.model.SpanSource;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

class PendingLoadGroup {
    private final HashMap<Integer, FontLoadTask> tasks;
    private final String                         key;

    PendingLoadGroup(String key, List<SpanSource> pending, final GroupLoadListener listener) {
        this.key = key;
        tasks = new HashMap<>();
        for (SpanSource model : pending) {
            FontLoadTask task = new FontLoadTask(model, spanModel -> onModelLoaded(listener, spanModel));
            // Keyed by code, so a duplicate code replaces the earlier task, which is then never
            // started.
            tasks.put(model.getCode(), task);
        }
    }

    private void onModelLoaded(GroupLoadListener listener, SpanSource spanModel) {
        synchronized (tasks) {
            tasks.remove(spanModel.getCode());
            // Fires on the report that empties the map, while the lock is still held.
            if (tasks.isEmpty()) {
                listener.onGroupLoaded(key);
            }
        }
    }

    void cancel() {
        if (!tasks.isEmpty()) {
            synchronized (tasks) {
                Set<Integer> set = tasks.keySet();
                Integer[] arr = set.toArray(new Integer[0]);
                if (arr != null && arr.length > 0) {
                    for (Integer code : arr) {
                        FontLoadTask task = tasks.get(code);
                        if (task != null) task.cancel();
                    }
                }
            }
        }
    }

    void start() {
        // Holding the lock while starting makes early callbacks wait, so the map is not changed
        // mid-iteration and cannot empty before every task has started.
        synchronized (tasks) {
            for (FontLoadTask task : tasks.values()) {
                task.start();
            }
        }
    }
}
