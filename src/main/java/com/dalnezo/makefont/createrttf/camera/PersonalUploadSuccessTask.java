/*
 * Finishes a page-image upload off the UI thread after result "0". It renames the saved file, then
 * updates the page state and the state of every uploaded character code in FontDbHelper3 or
 * UserFontDatabase, as chosen by newCodeTable. It then evicts each code's camera image from the
 * ImageLoader caches, refreshes the activity's local time and list, and posts PersonalUploadUiTask
 * to the UI thread. It reads mSavepath, mFontId, mPageNumReally, mPageCharsArr and uploadCodes
 * directly from the activity while it runs.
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

class PersonalUploadSuccessTask implements Runnable {
    final PersonalUploadResultTask resultTask;

    PersonalUploadSuccessTask(PersonalUploadResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void run() {
        try {
            LogUtil.logWarning("Aliyun Upload", "split delete");
            String oldPath = resultTask.callback.activity.mSavepath;
            File f = new File(oldPath);
            File nf = new File(oldPath.replace(".tm", ""));
            if (nf.exists()) {
                LogUtil.logWarning("Aliyun Upload", "file delete");
                nf.delete();
            }
            // A failed rename is only printed, and the database updates below run regardless.
            f.renameTo(nf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(resultTask.uploadInfo.picurl);
        if (resultTask.callback.activity.newCodeTable) {
            // mPageNumReally is 1-based, so page "2" checks mPageCharsArr[1]. When the number of
            // uploaded codes equals that page's character count (for example 12 codes for a
            // 12-character string), the whole page is set to state 4.
            if (resultTask.callback.activity.uploadCodes.size() == resultTask.callback.activity.mPageCharsArr[Integer.parseInt(resultTask.callback.activity.mPageNumReally) - 1].length()) {
                FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 4, list);
            } else {
                // For a partial upload the page moves to state 3 only if its stored state is below
                // 3. A page already at 3 or 4 is therefore left as it is.
                if (FontDbHelper3.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), resultTask.callback.activity.mPageNumReally).getState() < 3) {
                    FontDbHelper3.getInstance().updatePageStatuses(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, list);
                }
            }
        } else {
            // Applies the same full-page versus partial rule through UserFontDatabase, with the
            // page index derived the same way.
            if (resultTask.callback.activity.uploadCodes.size() == resultTask.callback.activity.mPageCharsArr[Integer.parseInt(resultTask.callback.activity.mPageNumReally) - 1].length()) {
                UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 4, list);
            } else {
                if (UserFontDatabase.getInstance().getPageInfo(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), resultTask.callback.activity.mPageNumReally).getState() < 3) {
                    UserFontDatabase.getInstance().updatePageStatusesByImages(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, list);
                }
            }
        }
        // Each uploaded code is set to state 3 on its own, whatever state the page received above.
        for (int i = 0; i < resultTask.callback.activity.uploadCodes.size(); i++) {
            if (resultTask.callback.activity.newCodeTable) {
                FontDbHelper3.getInstance().updateStatusForCode(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, resultTask.callback.activity.uploadCodes.get(i));
            } else {
                UserFontDatabase.getInstance().updateCharStatusByCode(UserSession.getInstance().getUserId(), Integer.parseInt(resultTask.callback.activity.mFontId), 3, resultTask.callback.activity.uploadCodes.get(i));
            }
            // Each code's camera image URI is dropped from the disk cache, if present, and from
            // the memory cache, so later displays read the current file.
            String cameraImageUri = "file://" + FontPaths.getCameraCharFile(resultTask.callback.activity.mFontId, resultTask.callback.activity.uploadCodes.get(i));
            if (ImageLoader.getInstance().getDiscCache().get(cameraImageUri).exists()) {
                ImageLoader.getInstance().getDiscCache().get(cameraImageUri).delete();
            }
            ImageLoader.getInstance().getMemoryCache().remove(cameraImageUri);
        }
        // The refresh uses the date and picurl that came back with the upload and runs only after
        // all database writes. The UI feedback is posted last.
        resultTask.callback.activity.refreshLocalTimeAndMainList(resultTask.uploadInfo.date, resultTask.uploadInfo.picurl);
        resultTask.callback.activity.runOnUiThread(new PersonalUploadUiTask(this));
        LogUtil.logWarning("Aliyun Upload", "Successful!!!");
    }
}
