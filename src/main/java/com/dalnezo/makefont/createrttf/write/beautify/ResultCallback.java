/*
 * Callback for an operation that reports either success or a failure message.
 */
package com.dalnezo.makefont.createrttf.write.beautify;

public interface ResultCallback {
    void onSuccess();
    void onFailed(String error);
}
