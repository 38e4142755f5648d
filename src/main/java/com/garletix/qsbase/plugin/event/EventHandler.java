package com.garletix.qsbase.plugin.event;

/**
 * One subscription: events that are instances of getParamsClass() are handed to execute. Handlers
 * ask for delivery on the main thread (as their onEventMainThread / view-updating targets need);
 * EventHelper runs execute there.
 */
public abstract class EventHandler {

    protected abstract void execute(Object params);

    protected abstract Class getParamsClass();

    /**
     * The thread execute runs on: true for the main thread (the default), false for the posting
     * thread.
     */
    protected boolean isMainThread() {
        return true;
    }
}
