package com.garletix.qsbase.plugin.event;

/**
 * Hooks through which a screen registers its event handlers with EventHelper when it is created
 * and removes them when it is destroyed.
 */
public interface QsIBindEvent {

    void bindEventByQsPlugin();

    void unbindEventByQsPlugin();
}
