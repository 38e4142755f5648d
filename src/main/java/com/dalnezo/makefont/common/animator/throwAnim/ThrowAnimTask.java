/*
 * Base class for frame-stepped animations. start() moves an idle task to running and posts it.
 * Each run() adds 16 units to elapsed, lets the subclass apply progress, marks the task drawable,
 * invalidates the host and reposts itself until elapsed reaches the duration. The host's onDraw
 * calls draw(), which renders only while the task is in the drawing state.
 */
package com.dalnezo.makefont.common.animator.throwAnim;

import android.graphics.Canvas;

public abstract class ThrowAnimTask implements Runnable {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DRAWING = 2;
    private final ThrowAnimListener listener;
    private int state;
    private float duration;
    private float elapsed;

    public ThrowAnimTask(ThrowAnimListener listener) {
        this.listener = listener;
    }

    public void draw(Canvas canvas) {
        if (state == STATE_DRAWING) {
            drawFrame(canvas);
        }
    }

    protected abstract void drawFrame(Canvas canvas);

    public abstract float getDuration();

    public abstract void applyProgress(float elapsed, float duration);

    public final void start() {
        if (state != STATE_IDLE) {
            return;
        }

        float duration = getDuration();
        // A zero or negative duration leaves the task idle and fires no callbacks.
        if (duration <= 0) {
            return;
        }

        this.duration = duration;
        this.elapsed = 0;
        this.state = STATE_RUNNING;
        listener.onAnimStart(this);
        listener.post(this);
    }

    @Override
    public final void run() {
        elapsed += 16.0f;
        // Clamping makes the last frame land exactly on progress 1. For example, a duration of 200
        // gives 13 frames, and the 13th is clamped from 208 to 200.
        if (elapsed > duration) {
            elapsed = duration;
        }

        applyProgress(elapsed, duration);
        state = STATE_DRAWING;
        listener.invalidate();
        if (elapsed < duration) {
            listener.postOnAnimation(this);
        } else {
            // Going back to idle before onAnimEnd lets the end callback start this task again. It
            // also stops draw() from rendering it.
            state = STATE_IDLE;
            listener.onAnimEnd(this);
        }
    }
}
