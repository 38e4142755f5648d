package com.dalnezo.makefont.base;

/**
 * Told when an activity or fragment is destroyed.
 */
public interface DestroyListener {

    void onDestroy(ISuperView view);
}
