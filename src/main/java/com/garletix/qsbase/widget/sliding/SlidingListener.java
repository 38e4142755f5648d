package com.garletix.qsbase.widget.sliding;

/**
 * Told of each move: the slid ratio, the adsorb point it is heading to (-1 while dragged) and
 * whether a finger is dragging.
 */
public interface SlidingListener {

    void onSliding(float ratio, float finalPosition, boolean isDragging);
}
