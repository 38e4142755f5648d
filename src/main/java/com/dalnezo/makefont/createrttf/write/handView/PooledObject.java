/*
 * Base for pooled objects, carrying the flag ObjectPool uses to track availability.
 */
package com.dalnezo.makefont.createrttf.write.handView;

/**
 * 对象池中的元素类
 */

public abstract class PooledObject {
    private boolean inUse;

    boolean isInUse() {
        return inUse;
    }

    void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
