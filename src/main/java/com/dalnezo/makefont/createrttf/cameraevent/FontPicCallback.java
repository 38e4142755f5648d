/*
 * Receives the big-picture reply for the font at picList[index]. If the activity is still alive,
 * it posts the flag and BigPicItem to FontPicUploadTask on the UI thread; a dead activity only
 * gets a toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.commbean.BigPicItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.ActivityStack;

import java.util.List;

class FontPicCallback extends PersonalFontCallback2 {

    FontPicCallback(ActivityPersonalFontCreateActiveTakePic activity, List picList, int index) {
        this.activity = activity;
        this.picList = picList;
        this.index = index;
    }

    @Override
    public void onBigPic(boolean isSucceed, BigPicItem bigPic) {
        super.onBigPic(isSucceed, bigPic);
        if (!ActivityStack.isActivityAlive(activity)) {
            ToastUtils.showWithDuration(activity, "初始化数据库表失败", ToastUtils.defaultDuration);
            return;
        }
        activity.runOnUiThread(new FontPicUploadTask(this, isSucceed, bigPic));
    }

    final ActivityPersonalFontCreateActiveTakePic activity;

    /**
     * Raw list; FontPicUploadTask and PicNamesCallback cast the element at index to
     * MovableFontBean.
     */
    final List picList;

    final int index;

}
