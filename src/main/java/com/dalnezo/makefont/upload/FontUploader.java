/*
 * Starts a records upload for one font. First it makes sure PersonalFontConfig can supply the
 * remote picture and config paths, fetching and saving the font's directories through
 * FontRepository if not. It then builds a state-0 UploadTask from remote and local paths, queues
 * it, and asks UploadTaskQueue to start. A shared static listener is registered on each start; it
 * removes the finished head task on success and resets the whole queue on failure.
 */
package com.dalnezo.makefont.upload;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.javaBean.FontDir;

public class FontUploader {

    /**
     * True only when both PersonalFontConfig paths for the current user and this font are
     * non-empty; the record path is not checked.
     */
    private static boolean hasLocalDirs(int fontId) {
        return PersonalFontConfig.getInstance().getWritingConfAliyunPath(UserConfig.getInstance().userId, String.valueOf(fontId)).length() > 0
                && PersonalFontConfig.getInstance().getWritingPicAliyunPath(UserConfig.getInstance().userId, String.valueOf(fontId)).length() > 0;
    }

    public static void startUpload(int fontId){
        // Both local paths must be known before a task can be built. If either is empty, the
        // font's directories are fetched and saved, and the whole call runs again once both are known.
        if (!hasLocalDirs(fontId)) {
            FontRepository.getInstance().fetchFontDir(fontId + "", new ResultCallback<FontDir>() {
                @Override
                public void onSuccess(FontDir fontDir) {
                    LogUtil.logWarning("qHp", "obtain location success");
                    if (fontDir != null) {
                        fontDir.saveDirs();
                    }

                    // A second failed check ends the attempt, so repeated fetches cannot loop.
                    if (hasLocalDirs(fontId)) {
                        startUpload(fontId);
                    } else {
                        LogUtil.logWarning("qHp", "font dirs still empty, upload not started");
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtil.logWarning("qHp", "obtain location failed: " + message);
                }
            });
            return;
        }

        LogUtil.logWarning("qHp","start upload ini");
        // addListener ignores a listener already present, but the queue's clearAll empties the
        // list, so registration has to be repeated on every start.
        UploadTaskQueue.getInstance().addListener(uploadCallback);

        UploadTask dbTask = new UploadTask();
        // State 0 sends the task through UploadExecutor.uploadRecords.
        dbTask.setState(0);
        dbTask.ownerId = UserSession.getInstance().getUserId();
        dbTask.fontId = fontId;
        dbTask.remotePicDir = PersonalFontConfig.getInstance().getWritingPicAliyunPath(UserConfig.getInstance().userId, String.valueOf(fontId));
        dbTask.iniRemotePath = PersonalFontConfig.getInstance().getWritingConfAliyunPath(UserConfig.getInstance().userId, String.valueOf(fontId));
        dbTask.remoteRecordDir = PersonalFontConfig.getInstance().getHandWritingAliyunPath(UserConfig.getInstance().userId, String.valueOf(fontId));
        dbTask.localPicDir = FontPaths.getCharsDir(fontId + "");
        dbTask.iniLocalPath = FontPaths.getConfFile(fontId + "");
        dbTask.localRecordDir = FontPaths.getWritingDir(fontId + "");
        MainApplication.getInstance();
        // The task is queued before addAndUpload, so the queue is non-empty there: the database
        // reload is skipped and the head task, which may be an older one, starts.
        UploadTaskQueue.getInstance().addTask(dbTask);


        UploadTaskQueue.getInstance().addAndUpload(dbTask.ownerId, dbTask.fontId,
                dbTask.remotePicDir,
                dbTask.iniRemotePath,
                dbTask.remoteRecordDir,
                dbTask.localPicDir,
                dbTask.iniLocalPath,
                dbTask.localRecordDir,
                false);
    }

    private static UploadListener uploadCallback = new UploadListener() {
        // Any failure drops every queued task and listener, this one included, so the next
        // startUpload begins from an empty queue.
        @Override
        public void onFailure(int ownerId, int fontId, int type, String msg) {

            LogUtil.logWarning("Aliyun Upload","onFailure");
            LogUtil.logWarning("Aliyun Upload",msg);
            UploadTaskQueue.getInstance().reset();
        }

        @Override
        public void onSuccess(int ownerId, int fontId) {
            LogUtil.logWarning("Aliyun Upload","onSuccess");
            // Removes the head task without comparing ownerId and fontId; removeTask clears the
            // queue when it empties, which also resets the uploading flag checked below.
            UploadTask currentTask = UploadTaskQueue.getInstance().getCurrentTask();
            if(currentTask != null){
                LogUtil.logWarning("Aliyun Upload","removeCurrentTask");
                UploadTaskQueue.getInstance().removeTask(currentTask);
            }

            if (!UploadTaskQueue.getInstance().isUploading()) {
                UploadTaskQueue.getInstance().reset();
            }
        }
    };
}
