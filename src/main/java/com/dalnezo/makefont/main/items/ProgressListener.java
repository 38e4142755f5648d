package com.dalnezo.makefont.main.items;

/**
 * Callback that receives a progress value as a float.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
