/*
 * Finishes a successful font-name upload on a worker thread. It renames the pending file to its
 * path without ".tm" and stores the returned URL with page state 3. It then refreshes the
 * activity's list with the reply date and URL and posts FontnameUploadUiTask. Unlike the page
 * upload, the state is written unconditionally and no per-code rows or image caches are touched.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.io.File;
import java.util.ArrayList;

class FontnameUploadSuccessTask implements Runnable {

    FontnameUploadSuccessTask(FontnameUploadResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("Aliyun Upload", "fontname delete");
            String path = resultTask.callback.activity.mSavepath;
            File f = new File(path);
            String target = path.replace(".tm", "");
            File target_file = new File(target);
            // Deleting an existing target first lets renameTo move the file onto that name.
            // Failures are only printed and the steps below still run.
            if (target_file.exists()) {
                target_file.delete();
            }
            f.renameTo(target_file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> urls = new ArrayList<String>();
        urls.add(resultTask.uploadInfo.picurl);
        FontDbHelper2.getInstance().updatePageStatusAndImages(resultTask.callback.activity.userID,
                resultTask.callback.activity.fontID, resultTask.callback.activity.modelID, 3, urls);

        resultTask.callback.activity.refreshLocalTimeAndMainList(resultTask.uploadInfo.date,
                resultTask.uploadInfo.picurl);

        final ActivityPersonalFontCreateActiveTakePic activity = resultTask.callback.activity;
        activity.runOnUiThread(new FontnameUploadUiTask(this));

        LogUtil.logWarning("Aliyun Upload", "Successful!!!");
    }

    final FontnameUploadResultTask resultTask;

}
