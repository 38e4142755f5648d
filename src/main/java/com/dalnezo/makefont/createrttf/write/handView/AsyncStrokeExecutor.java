/*
 * Moves touch samples off the calling thread onto a dedicated HandlerThread. enqueue fills a
 * pooled StrokePoint and posts it as a message. The handler then copies the fields out, returns
 * the point to the pool and passes the values to onStroke in arrival order. The pool holds ten
 * points, so once about ten samples are waiting unhandled, next creates fresh points instead of
 * overwriting queued ones. stop ends the thread.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

abstract class AsyncStrokeExecutor {
    private final Handler handler;
    private final ObjectPool<StrokePoint> pointPool;
    private HandlerThread thread = new HandlerThread("FZ_AsyncLogicExecutor");
    /**
     * Sample number within the current stroke, written and read only by enqueue on the calling
     * thread.
     */
    private int strokeIndex;

    AsyncStrokeExecutor() {
        // Priority 10 equals Thread.MAX_PRIORITY, set before start so the drawing thread runs at
        // the highest Java priority.
        thread.setPriority(10);
        thread.start();
        pointPool = new ObjectPool<StrokePoint>(10) {
            @Override
            protected StrokePoint create() {
                return new StrokePoint();
            }
        };
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                try {
                    StrokePoint strokePoint = (StrokePoint) message.obj;
                    float x = strokePoint.posX;
                    float y = strokePoint.posY;
                    float pressure = strokePoint.pressure;
                    int strokeIndex1 = strokePoint.strokeIndex;
                    int action = strokePoint.action;
                    long timestamp = strokePoint.timestamp;
                    // The point goes back to the pool before onStroke runs, so its slot is free
                    // during the slower drawing work; the copied locals keep the values even if
                    // the point is handed out again meanwhile.
                    pointPool.release(strokePoint);
                    onStroke(action, strokeIndex1, timestamp, x, y, pressure);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void stop() {
        // Quitting the looper discards samples that have not been handled yet, and joining waits
        // for the sample being handled to finish.
        thread.quit();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void enqueue(float x, float y, float pressure, int action, long time) {
        // Action 0 is MotionEvent.ACTION_DOWN, which restarts the count; e.g. DOWN, MOVE, MOVE, UP
        // get indexes 0, 1, 2, 3.
        if (action == 0) {
            strokeIndex = 0;
        } else {
            strokeIndex++;
        }
        StrokePoint strokePoint = pointPool.next();
        strokePoint.posX = x;
        strokePoint.posY = y;
        strokePoint.pressure = pressure;
        strokePoint.strokeIndex = strokeIndex;
        strokePoint.action = action;
        strokePoint.timestamp = time;
        Message message = handler.obtainMessage();
        message.obj = strokePoint;
        handler.sendMessage(message);
    }

    abstract void onStroke(int action, int strokeIndex, long timestamp, float x, float y, float pressure);
}
