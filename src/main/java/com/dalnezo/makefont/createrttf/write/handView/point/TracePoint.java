package com.dalnezo.makefont.createrttf.write.handView.point;

/**
 * A touch sample holding x, y and pressure exactly as passed to the constructor.
 */
public class TracePoint {
    float y;
    float pressure;
    float x;

    public TracePoint(float xx, float yy, float pressure) {
        this.x = xx;
        this.y = yy;
        this.pressure = pressure;
    }

    public float getPressure() {
        return pressure;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
