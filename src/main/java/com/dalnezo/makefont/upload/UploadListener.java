/*
 * Receives upload results per owner and font; every shown caller passes type 0.
 */
package com.dalnezo.makefont.upload;

public interface UploadListener {
    void onFailure(int userId, int fontId, int type, String msg);

    void onSuccess(int userId, int fontId);
}
