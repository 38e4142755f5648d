package com.dalnezo.makefont.api;

/**
 * 异步回调接口
 */

public interface ResultCallback<T> {
    /**
     * 成功回调接口
     */
    void onSuccess(T o);

    /**
     * 失败回调接口
     */
    void onFailure(String msg);
}
