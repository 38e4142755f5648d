package com.dalnezo.makefont.createrttf.write.handView;

/**
 * Data class which is wrapped for each touch point sampling
 */
public class StrokePoint extends PooledObject {
    /**
     * One touch sample held between enqueue and handleMessage. Because it is pooled, its values
     * are valid only until it is released.
     */
    public float posX;
    public float posY;
    public float pressure;
    public int strokeIndex;
    public int action;
    public long timestamp;
}
