/*
 * Handles the buttons of the confirm dialog. Only id 1, the confirm button set by
 * ApplySignItemClickListener, does anything: it shows a loading dialog that cannot be cancelled
 * and re-fetches the font's info. The item and row position are kept so that ApplyResultCallback
 * can update that row.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commview.LoadingDialogHelper;

class ApplyConfirmListener implements BaseDialog.ClickListener {
    final ApplySignItemClickListener listener;
    final FontListItem item;
    final int position;

    ApplyConfirmListener(ApplySignItemClickListener listener, FontListItem item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(int which) {
        if (which == 1) {
            LoadingDialogHelper.getInstance().show(listener.activity, "正在申请中…", false, false, null, null);
            FontRepository.getInstance().fetchFontItemInfo(UserSession.getInstance().getUserId(), item.ziku_id, new ApplyResultCallback(this));
        }
    }
}
