package com.dalnezo.makefont.model;

/**
 * Posted when the OCR use counts change: the remaining and used counts, and whether the free uses
 * are over.
 */
public class OcrCountEvent {
    public final int remaining;
    public final int times;
    public final boolean freeOver;

    public OcrCountEvent(int remaining, int times, boolean freeOver) {
        this.remaining = remaining;
        this.times = times;
        this.freeOver = freeOver;
    }
}
