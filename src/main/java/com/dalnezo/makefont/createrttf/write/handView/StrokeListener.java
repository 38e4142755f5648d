/*
 * Callbacks StrokeEngine raises from its worker thread while strokes are drawn.
 */
package com.dalnezo.makefont.createrttf.write.handView;

public interface StrokeListener {
    void onStrokeStart();

    void onSnapshot(boolean isMainThread);//笔画的快照 截图

    void onStrokeMoved();
}
