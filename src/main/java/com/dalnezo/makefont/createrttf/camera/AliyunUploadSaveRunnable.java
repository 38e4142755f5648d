/*
 * Runs on a work thread after the server accepts a page photo with code "0", and finishes the
 * upload locally before the UI is told. It renames the temporary file and records the returned
 * picture URL and page status. It then marks each code in the activity's uploadCodes with status
 * 3, evicts those characters' cached images and refreshes the activity's time and main list. Last,
 * it posts AliyunUploadUiRunnable to the UI thread. The flag newCodeTable decides whether
 * FontDbHelper3 or UserFontDatabase gets every database call.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.FontPaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

class AliyunUploadSaveRunnable implements Runnable{
    /**
     * Supplies the callback, its activity and the server result.
     */
    final AliyunUploadInfoRunnable parent;

    AliyunUploadSaveRunnable(AliyunUploadInfoRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Does the same rename as the failure path, replacing any file already at the final name;
        // exceptions are only printed, so the database updates still run.
        try {
            LogUtil.logWarning("Aliyun Upload", "split delete");


            String path = parent.callback.activity.mSavepath;
            File file = new File(path);
            File finalFile = new File(path.replace(".tm", ""));
            if(finalFile.exists()) {
                LogUtil.logWarning("Aliyun Upload", "file delete");
                finalFile.delete();
            }





            file.renameTo(finalFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The single returned picture URL goes into the page-status updates as a one-item list.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(parent.result.picurl);
        // 整页字符都已上传时页面状态为4，否则状态低于3时置为3
        if (parent.callback.activity.newCodeTable) {
            // mPageNumReally is 1-based, so page "3" reads mPageCharsArr[2]. If that entry's
            // length is 6 and six codes were uploaded, the page gets 4. With four codes it gets 3,
            // but only when the stored state is below 3, so a higher state is never lowered.
            if (parent.callback.activity.uploadCodes.size() == parent.callback.activity.mPageCharsArr[Integer.parseInt(parent.callback.activity.mPageNumReally) - 1].length()) {
                FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 4, urls);
            } else {
                if (FontDbHelper3.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), parent.callback.activity.mPageNumReally).getState() < 3) {
                    FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, urls);
                }
            }
        } else {
            // Applies the same rule, written through UserFontDatabase.
            if (parent.callback.activity.uploadCodes.size() == parent.callback.activity.mPageCharsArr[Integer.parseInt(parent.callback.activity.mPageNumReally) - 1].length()) {
                UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 4, urls);
            } else {
                if (UserFontDatabase.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), parent.callback.activity.mPageNumReally).getState() < 3) {
                    UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, urls);
                }
            }
        }

        // Marks every uploaded code with status 3 and removes its camera character image from both
        // ImageLoader caches, so later loads read the file again.
        for (int i = 0; i < parent.callback.activity.uploadCodes.size(); i++) {
            if (parent.callback.activity.newCodeTable) {
                FontDbHelper3.getInstance().updateStatusForCode(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, parent.callback.activity.uploadCodes.get(i));
            } else {
                UserFontDatabase.getInstance().updateCharStatusByCode(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, parent.callback.activity.uploadCodes.get(i));
            }
            String uri = "file://" + FontPaths.getCameraCharFile(parent.callback.activity.mFontId, parent.callback.activity.uploadCodes.get(i));
            if (ImageLoader.getInstance().getDiscCache().get(uri).exists()) {
                ImageLoader.getInstance().getDiscCache().get(uri).delete();
            }
            ImageLoader.getInstance().getMemoryCache().remove(uri);
        }
        // Runs here on the work thread with the server's date and picture URL, before the success
        // UI is posted.
        parent.callback.activity.refreshLocalTimeAndMainList(parent.result.date, parent.result.picurl);
        parent.callback.activity.runOnUiThread(new AliyunUploadUiRunnable(this));
        LogUtil.logWarning("Aliyun Upload","Successful!!!");
    }
}
