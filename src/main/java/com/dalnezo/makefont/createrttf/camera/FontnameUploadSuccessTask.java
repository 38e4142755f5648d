/*
 * Runs on a worker thread after a title-picture upload returns result "0". It renames the saved
 * file by stripping ".tm", marks the page with state 3 for the uploaded picurl, refreshes the
 * activity's local time and list, then posts FontnameUploadUiTask to the UI thread for the visible
 * feedback. The activity's newCodeTable flag picks which database is written.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.api.UserSession;

import java.io.File;
import java.util.ArrayList;

class FontnameUploadSuccessTask implements Runnable {
    final FontnameUploadResultTask resultTask;

    FontnameUploadSuccessTask(FontnameUploadResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("Aliyun Upload", "fontname delete");
            String oldPath = resultTask.callback.activity.mSavepath;
            File f = new File(oldPath);
            File nf = new File(oldPath.replace(".tm", ""));
            if (nf.exists()) {
                nf.delete();
            }
            // The rename runs before the database update, and a failure here is only printed, so
            // the status update still happens.
            f.renameTo(nf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(resultTask.picInfo.picurl);
        if (resultTask.callback.activity.newCodeTable) {
            // mFontId must parse as an int, and the list holds only this upload's picurl.
            FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, list);
        } else {
            UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, list);
        }
        resultTask.callback.activity.refreshLocalTimeAndMainList(resultTask.picInfo.date, resultTask.picInfo.picurl);
        // The feedback is posted back to the UI thread because this task runs off it.
        resultTask.callback.activity.runOnUiThread(new FontnameUploadUiTask(this));
        LogUtil.logWarning("Aliyun Upload", "Successful!!!");
    }
}
