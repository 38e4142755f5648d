/*
 * Passes Tencent auth IUiListener completion and cancellation to notifyComplete and notifyCancel,
 * which do nothing unless a subclass overrides them; errors are ignored by default.
 */
package com.dalnezo.makefont.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseAuthListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        notifyComplete(response);
    }

    @Override
    public void onError(UiError e) {

    }

    @Override
    public void onCancel() {
        notifyCancel();
    }

    protected void notifyCancel() {

    }

    protected void notifyComplete(Object response) {

    }
}
