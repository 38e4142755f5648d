/*
 * Receives the names of the split small pictures for the selected font and marks those codes done
 * in FontDbHelper2. It then recomputes each page's state from its count of unwritten codes and
 * posts ChooseFontRunnable to the UI thread. This is the last database step of the chain started
 * by FontPicCallback and FontPicUploadTask, whose picList, index and activity it reads through
 * uploadTask.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CameraSplittedSmallPicNamesArr;
import com.dalnezo.makefont.commbean.MovableFontBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.util.ActivityStack;

import java.util.ArrayList;

class PicNamesCallback extends PersonalFontCallback2 {

    final FontPicUploadTask uploadTask;

    PicNamesCallback(FontPicUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onAllPic(boolean isSucceed, CameraSplittedSmallPicNamesArr allPicNames) {
        super.onAllPic(isSucceed, allPicNames);
        // When the activity is gone, a toast is shown and no database write happens.
        if (!ActivityStack.isActivityAlive(uploadTask.callback.activity)) {
            ToastUtils.showWithDuration(uploadTask.callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
            return;
        }
        // A failed call, a null reply, or a null or empty picarr ends here with no database write
        // and no UI step.
        if (isSucceed && null != allPicNames) {
            if (null != allPicNames.picarr && allPicNames.picarr.size() > 0) {
                MovableFontBean movableFontBean = (MovableFontBean) uploadTask.callback.picList.get(uploadTask.callback.index);
                int userId = UserSession.getInstance().getUserId();
                int fontId = movableFontBean.ziku_id;
                // The deadline passed on is the reply's deadline only while
                // AppConstants.isProcessing is true; otherwise it is the string "0".
                FontDbHelper2.getInstance().markCodesDone(userId, fontId,
                        uploadTask.callback.activity.modelID, new ArrayList<>(allPicNames.picarr), AppConstants.isProcessing ? allPicNames.deadline : "0");

                // Counts come back one per page, with position 0 for page "1". For counts [0, 5,
                // -1], page 1 gets state 4 and page 2 gets state 3. Page 3, being negative, is
                // left unchanged.
                ArrayList<Integer> arrayList = FontDbHelper2.getInstance().getUnwrittenCounts(userId, fontId, uploadTask.callback.activity.modelID);
                for (int position = 0; position < arrayList.size(); ++position) {
                    if (arrayList.get(position) == 0) {
                        FontDbHelper2.getInstance().updatePageStatusByIndex(userId, fontId, uploadTask.callback.activity.modelID, 4, "" + (position + 1));
                    } else if (arrayList.get(position) > 0) {
                        FontDbHelper2.getInstance().updatePageStatusByIndex(userId, fontId, uploadTask.callback.activity.modelID, 3, "" + (position + 1));
                    }
                }
                // ChooseFontRunnable is posted only after every page state has been written.
                uploadTask.callback.activity.runOnUiThread(new ChooseFontRunnable(this));
            }
        }
    }

}
