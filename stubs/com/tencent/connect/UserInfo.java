/*
 * Stand-in for Tencent QQ's open SDK (com.tencent.connect.UserInfo), which no registry serves.
 * Without the QQ service no profile can be read: getUserInfo ends in onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            String reason = token.isSessionValid() ? "QQ service is not available" : "not logged in to QQ";
            listener.onError(new UiError(-1, reason, null));
        }
    }
}
