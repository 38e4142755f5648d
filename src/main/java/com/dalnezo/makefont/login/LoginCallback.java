/*
 * Empty default handlers for the four results LoginLogic reports, so a caller overrides only the
 * ones it needs; each is called from inside the Runnable that LoginLogic hands to
 * ThreadUtils.runOnWorkThread.
 */
package com.dalnezo.makefont.login;

import com.dalnezo.makefont.commbean.LoginThirdResponse;
import com.dalnezo.makefont.commbean.PhoneBindingResponse;
import com.dalnezo.makefont.commbean.PhoneRegisterResponse;
import com.dalnezo.makefont.commbean.QQunionIDBean;

public class LoginCallback {

    public void onRegisterResult(boolean success, PhoneRegisterResponse response) {

    }

    public void onThirdLoginResult(boolean success, LoginThirdResponse response, String loginType) {

    }


    public void onBindResult(boolean success, PhoneBindingResponse response) {

    }


    public void onQQUnionIdResult(boolean success, QQunionIDBean unionIDBean) {

    }
}
