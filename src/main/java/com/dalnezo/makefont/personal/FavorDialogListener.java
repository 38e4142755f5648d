/*
 * Receives the button id from the unfollow confirmation built in FavorClickListener. Only id 1
 * sends changeFavorState with "1" and reports an analytics event that depends on isFans; id 2 and
 * any other id do nothing.
 */
package com.dalnezo.makefont.personal;

import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.util.AnalyticsEvents;

class FavorDialogListener implements BaseDialog.ClickListener {

    final FavorClickListener listener;

    FavorDialogListener(FavorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(int id) {
        if (id == 1) {
            listener.holder.adapter.changeFavorState(listener.item.user_id, "1");
            if (listener.holder.adapter.isFans) {
                AnalyticsEvents.reportEvent(listener.holder.adapter.context, null, 135);
            } else {
                AnalyticsEvents.reportEvent(listener.holder.adapter.context, null, 137);
            }
        }
    }
}
