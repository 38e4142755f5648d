/*
 * Handles a tap on the follow button of one follow/fan row. If the row's state is "0", it calls
 * the adapter's changeFavorState with "0" at once. Otherwise it opens a confirmation dialog and
 * hands itself to FavorDialogListener, which reaches the same holder and item through it. In both
 * paths the analytics id depends on the adapter's isFans flag.
 */
package com.dalnezo.makefont.personal;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;

class FavorClickListener implements View.OnClickListener {

    final FavouriteOrFansAdapter.FavouriteOrFansViewHolder holder;
    final FavouriteOrFansListItem item;

    FavorClickListener(FavouriteOrFansAdapter.FavouriteOrFansViewHolder holder, FavouriteOrFansListItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastClick()) return;
        // The static flag is set before any request is sent, so it stays set even when the request
        // later fails or the dialog is declined.
        ActivityHomePage.needRefreshInfo = true;
        // A null state would throw a NullPointerException here; only exactly "0" (case is
        // irrelevant for a digit) takes the direct path.
        if (item.state.equalsIgnoreCase("0")) {
            holder.adapter.changeFavorState(item.user_id, "0");
            if (holder.adapter.isFans) {
                AnalyticsEvents.reportEvent(holder.adapter.context, null, 134);
            } else {
                AnalyticsEvents.reportEvent(holder.adapter.context, null, 136);
            }
        } else {
            CommonDialog dialog = new CommonDialog();
            // Button ids 1 and 2 are the values FavorDialogListener.onClick receives, and it acts
            // only on 1. The dialog cannot be dismissed without choosing a button.
            dialog.setTitle(R.string.tip_dlg_title).setMessage("您确定取消关注吗？").setPositiveButton(1, "确定").setNegativeButton(2, "取消").setOnClickListener(new FavorDialogListener(this)).setCancelAble(false);
            dialog.show((FragmentActivity) holder.adapter.context);
        }
    }
}
