/*
 * Reports a third-party authorization outcome: identity fields on success, otherwise a message.
 */
package com.dalnezo.makefont.login;

public interface ThirdLoginCallback {

    void onLoginSuccess(String loginType, String id, String nameiv, String otherHead, String unionId);

    void onLoginError(String message);

}
