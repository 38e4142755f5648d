package com.dalnezo.makefont.commbean;

/**
 * Passes the clicked item of type T to a single callback.
 */
public interface ItemListener<T> {
    void onClick(T item);
}
