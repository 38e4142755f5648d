/*
 * Handles the server's reply to the background consent update from checkPrivacy. On success it
 * sets the shop id to "1"; failure and the passed presenter are ignored.
 */
package com.dalnezo.makefont.main.presenter;

import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;

class PrivacyAgreeCallback implements ResultCallback<Boolean> {

    PrivacyAgreeCallback(MakeFontPresenter presenter) {
    }

    @Override
    public void onSuccess(Boolean data) {
        UserSession.getInstance().setShopId("1");
    }

    @Override
    public void onFailure(String errorMessage) {
    }
}
