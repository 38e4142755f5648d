/*
 * Receives UserBindLogic results; both hooks are empty, so subclasses override only the ones they
 * need.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.IsBandingBean;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;

public class UserBindCallback {
    public void onUserTelBindState(boolean requestSuccess, UserTelBindStateResult userTelBindState) {

    }
    public void onShowStateResult(boolean requestSuccess, IsBandingBean result) {

    }
}
