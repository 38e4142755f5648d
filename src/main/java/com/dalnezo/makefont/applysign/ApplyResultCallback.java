/*
 * Completes an application. On success it copies the returned sign_state onto the item held by
 * ApplyConfirmListener and redraws only the saved row position; on either outcome it dismisses the
 * loading dialog and shows a toast. It reaches the adapter through the listener chain to the
 * activity.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commview.LoadingDialogHelper;
import com.dalnezo.makefont.commview.ToastHelper;

class ApplyResultCallback implements ResultCallback<FontListItem> {
    final ApplyConfirmListener confirmListener;

    ApplyResultCallback(ApplyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onSuccess(FontListItem data) {
        confirmListener.item.sign_state = data.sign_state;
        confirmListener.listener.activity.adapter.notifyItemChanged(confirmListener.position);
        LoadingDialogHelper.getInstance().dismiss();
        ToastHelper.showWithDuration(confirmListener.listener.activity, "申请成功", ToastHelper.defaultDuration);
    }

    @Override
    public void onFailure(String msg) {
        LoadingDialogHelper.getInstance().dismiss();
        ToastHelper.showWithDuration(confirmListener.listener.activity, "申请失败", ToastHelper.defaultDuration);
    }
}
