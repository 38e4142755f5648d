/*
 * Receives either the decoded result of a request or a failure message.
 */
package com.dalnezo.makefont.net.http;

public interface HttpCallback<D> {
    void onSuccess(D data);

    void onFailed(String msg);
}
