package com.dalnezo.makefont.product;

/**
 * Asks the screen whose simple class name is {@code name} to close; type 1 means close.
 */
public class CloseFontEvent {
    private final int type;
    private final String name;

    public CloseFontEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
