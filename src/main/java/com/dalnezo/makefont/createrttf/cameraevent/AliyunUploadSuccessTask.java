/*
 * Finishes a successful camera page upload on a worker thread. It moves the pending file to its
 * name without ".tm", then records the returned picture URL and a page state in FontDbHelper2. It
 * marks each code in uploadCodes with state 3 and evicts that code's cached image, and refreshes
 * the activity's main list with the reply date and URL. It then posts UploadSuccessUiTask to the
 * UI thread. Every input is read through resultTask, so the activity fields are seen as they are
 * when this runs.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.util.FontPaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

class AliyunUploadSuccessTask implements Runnable {

    AliyunUploadSuccessTask(AliyunUploadResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("Aliyun Upload", "split delete");
            String path = resultTask.callback.activity.mSavepath;
            File f = new File(path);
            String target = path.replace(".tm", "");
            File target_file = new File(target);
            // The existing target is removed first so renameTo can take its name. Errors are only
            // printed, and the database steps below still run.
            if (target_file.exists()) {
                LogUtil.logWarning("Aliyun Upload", "file delete");
                target_file.delete();
            }
            f.renameTo(target_file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> urls = new ArrayList<String>();
        urls.add(resultTask.uploadResult.picurl);
        // If the number of uploaded codes equals the character count of the current page, the page
        // gets state 4. mPageCharsArr is indexed from 0 and mPageNumReally from 1, so page "2" is
        // checked against mPageCharsArr[1].
        if (resultTask.callback.activity.uploadCodes.size()
                == resultTask.callback.activity.mPageCharsArr[Integer
                .parseInt(resultTask.callback.activity.mPageNumReally) - 1].length()) {
            FontDbHelper2.getInstance()
                    .updatePageStatusAndImages(resultTask.callback.activity.userID, resultTask.callback.activity.fontID,
                            resultTask.callback.activity.modelID, 4, urls);
        } else if (FontDbHelper2.getInstance()
                .getPageInfo(resultTask.callback.activity.userID, resultTask.callback.activity.fontID,
                        resultTask.callback.activity.modelID, resultTask.callback.activity.mPageNumReally).getState() < 3) {
            FontDbHelper2.getInstance()
                    .updatePageStatusAndImages(resultTask.callback.activity.userID, resultTask.callback.activity.fontID,
                            resultTask.callback.activity.modelID, 3, urls);
        }

        for (int i = 0; i < resultTask.callback.activity.uploadCodes.size(); i++) {
            FontDbHelper2.getInstance()
                    .updateStatusForCode(resultTask.callback.activity.userID, resultTask.callback.activity.fontID, resultTask.callback.activity.modelID, 3,
                            (String) resultTask.callback.activity.uploadCodes.get(i));
            String oldurl = FontPaths.getCameraCharFile("" + resultTask.callback.activity.fontID, (String) resultTask.callback.activity.uploadCodes.get(i));
            oldurl = "file://" + oldurl;
            if (ImageLoader.getInstance().getDiscCache().get(oldurl).exists()) {
                ImageLoader.getInstance().getDiscCache().get(oldurl).delete();

            }
            ImageLoader.getInstance().getMemoryCache().remove(oldurl);
        }

        resultTask.callback.activity.refreshLocalTimeAndMainList(resultTask.uploadResult.date,
                resultTask.uploadResult.picurl);

        final ActivityPersonalFontCreateActiveTakePic activity = resultTask.callback.activity;
        // Dialog and toast work must happen on the main thread, so the final step is posted there.
        activity.runOnUiThread(new UploadSuccessUiTask(this));

        LogUtil.logWarning("Aliyun Upload", "Successful!!!");
    }

    final AliyunUploadResultTask resultTask;

}
