/*
 * Routes a row tap by the state value the adapter passes. State 0 opens the public font detail
 * page, state 1 asks for confirmation first, and any other state is ignored.
 */
package com.dalnezo.makefont.applysign;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;

class ApplySignItemClickListener implements SignListAdapter.OnItemClickListener {
    final ActivityMainApplySign activity;

    ApplySignItemClickListener(ActivityMainApplySign activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, FontListItem data, int state) {
        switch (state) {
            case 0: // 去看看
                FontDetailPublicActivity.start(activity, data.ziku_id);
                break;
            case 1: // 去申请
                CommonDialog ca = new CommonDialog();
                // The ids 1 and 2 given to the buttons are what ApplyConfirmListener receives as
                // which, and only 1 starts the request. The dialog cannot be cancelled, so the
                // user has to choose a button.
                ca.setTitle(R.string.tip_dlg_title).setMessage("确认申请签约「" + data.ziku_name + "」么？ 每款字仅有一次申请签约机会")
                        .setPositiveButton(1, "确认申请").setNegativeButton(2, "我再想想")
                        .setOnClickListener(new ApplyConfirmListener(this, data, position))
                        .setCancelAble(false);
                ca.show(activity);
                break;
        }
    }
}
