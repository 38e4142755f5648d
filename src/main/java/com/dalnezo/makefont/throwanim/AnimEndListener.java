package com.dalnezo.makefont.throwanim;

/**
 * Told once when a throw animation has played to its end.
 */
public interface AnimEndListener {
    void onAnimEnd();
}
