/*
 * Work-thread step after the server accepts a font name picture with code "0". It renames the
 * temporary file and sets the page status to 3 with the returned picture URL, in FontDbHelper3 or
 * UserFontDatabase depending on newCodeTable. It then refreshes the activity's time and main list
 * and posts TitlePicUiRunnable to the UI thread. No per-code status update or cache eviction is
 * done here.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.api.UserSession;

import java.io.File;
import java.util.ArrayList;

class TitlePicSaveRunnable implements Runnable {
    final TitlePicUploadRunnable parent;

    TitlePicSaveRunnable(TitlePicUploadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Strips ".tm" from the save path after deleting any file already at the target;
        // exceptions are only printed, so the status update still runs.
        try {
            LogUtil.logWarning("Aliyun Upload", "fontname delete");


            String path = parent.callback.activity.mSavepath;
            File file = new File(path);
            File finalFile = new File(path.replace(".tm", ""));
            if(finalFile.exists()) {
                finalFile.delete();
            }
            file.renameTo(finalFile);

        } catch (Exception e) {
            e.printStackTrace();
        }


        ArrayList<String> urls = new ArrayList<>();
        urls.add(parent.info.picurl);
        if (parent.callback.activity.newCodeTable) {
            FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, urls);
        } else {
            UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(parent.callback.activity.mFontId), 3, urls);
        }

        parent.callback.activity.refreshLocalTimeAndMainList(parent.info.date, parent.info.picurl);
        parent.callback.activity.runOnUiThread(new TitlePicUiRunnable(this));
        LogUtil.logWarning("Aliyun Upload", "Successful!!!");
    }
}
