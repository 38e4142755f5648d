/*
 * Runs on the UI thread after FontPicCallback. Given a successful, non-empty picture array, it
 * stores those pictures as page images for the selected font and model. It then requests all split
 * picture names from PersonalFontCameraLogic, with PicNamesCallback as the next step. Otherwise it
 * only shows a toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.BigPicItem;
import com.dalnezo.makefont.commbean.MovableFontBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.util.ArrayList;

class FontPicUploadTask implements Runnable {

    FontPicUploadTask(FontPicCallback callback, boolean isSucceed, BigPicItem bigPic) {
        this.callback = callback;
        this.success = isSucceed;
        this.bigPic = bigPic;
    }

    @Override
    public void run() {
        // The checks short-circuit, so getPicarray() is never called on a null bigPic. An empty
        // array is treated as failure.
        if (success && null != bigPic && null != bigPic.getPicarray() && bigPic.getPicarray().size() > 0) {
            // The array is copied into a new ArrayList before it reaches the database helper.
            FontDbHelper2.getInstance().updatePageImages(UserSession.getInstance().getUserId(), ((MovableFontBean) callback.picList.get(callback.index)).ziku_id,
                    ((MovableFontBean) callback.picList.get(callback.index)).model_id, new ArrayList<>(bigPic.picarray));

            // The font id is sent as a decimal string built by concatenating with "".
            PersonalFontCameraLogic.getInstance().getAllPic("" + ((MovableFontBean) callback.picList.get(callback.index)).ziku_id, new PicNamesCallback(this));
        } else {
            ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
        }
    }

    final FontPicCallback callback;

    final boolean success;

    final BigPicItem bigPic;

}
