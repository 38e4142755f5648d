/*
 * One touch sample's x, y and pressure, which the brushes read back through the getters.
 */
package com.dalnezo.makefont.createrttf.write.handView.point;

public class TracePoint {
    float y;
    float pressure;
    float x;

    public TracePoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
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
