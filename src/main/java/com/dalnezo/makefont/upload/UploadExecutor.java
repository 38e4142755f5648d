/*
 * Runs the transfers for one queued UploadTask on the calling thread, using OssHelper's
 * synchronous uploads. uploadTask sends a task's font-name image, page image and page PNGs.
 * uploadRecords sends page PNGs, handwriting record files and the config file. Each method ends by
 * calling every listener registered on UploadTaskQueue with success or failure, and the first
 * exception stops any remaining uploads.
 */
package com.dalnezo.makefont.upload;

import android.util.Log;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.util.FontPaths;

import java.io.File;
import java.util.ArrayList;

public class UploadExecutor {
    private static UploadExecutor instance;

    public static synchronized UploadExecutor getInstance() {
        if (instance == null) {
            synchronized (UploadExecutor.class) {
                if (instance == null) {
                    instance = new UploadExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Used for state-1 tasks. Remote and local names are joined by plain concatenation, so
     * remotePicDir and localPicDir must end with a separator: remotePicDir x/pics/ and page p1
     * give x/pics/p1.png. The task leaves the queue, matched by owner and font id, only after the
     * listeners hear of success.
     */
    public void uploadTask(UploadTask task) {

        try {
            // Each single-file pair is optional and is skipped when its remote path is null.
            if (task.fontNameRemotePath != null) {
                Log.e("Aliyun Upload", "upload fontname pic");
                OssHelper.uploadFile(task.fontNameRemotePath, task.fontNameLocalPath);
            }

            if (task.pageRemotePath != null) {
                Log.e("Aliyun Upload", "upload page");
                OssHelper.uploadFile(task.pageRemotePath, task.pageLocalPath);
            }

            if (task.pageNames != null) {
                int index = 0;
                while (task.pageNames != null && task.pageNames.size() > index) {
                    String remote = task.remotePicDir + task.pageNames.get(index) + ".png";
                    String local = task.localPicDir + task.pageNames.get(index) + ".png";
                    LogUtil.logWarning("Aliyun Upload", "upload file:" + local);
                    OssHelper.uploadFile(remote, local);
                    index++;
                }
            }


            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            // Iterates the live list by index, so a listener that clears the queue, which empties
            // this list, stops the loop for the listeners after it.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onSuccess(task.ownerId, task.fontId);
            }

            UploadTaskQueue.getInstance().removeTask(task);

        } catch (Exception e) {
            e.printStackTrace();

            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                // Failures carry type 0 and the exception's toString; the task is not removed
                // here.
                listeners.get(i).onFailure(task.ownerId, task.fontId, 0, e.toString());
            }
        }

    }


    /**
     * Used for state-0 tasks. Removal from the queue is left to listeners, such as FontUploader's
     * callback.
     */
    public void uploadRecords(UploadTask task) {
        int fontId = task.fontId;
        // A task without pages uploads nothing; listeners get a failure with an empty message.
        if (task.pageNames == null || task.pageNames.size() <= 0) {
            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onFailure(task.ownerId, fontId, 0, "");
            }
            return;
        }
        try {
            //上传图片
            int index = 0;
            while (task.pageNames != null && task.pageNames.size() > index) {
                LogUtil.logWarning("qHp", "upload " + task.remotePicDir + task.pageNames.get(index) + ".png");
                OssHelper.uploadFile( task.remotePicDir + task.pageNames.get(index) + ".png", task.localPicDir + task.pageNames.get(index) + ".png");
                index++;
            }


            //上传笔迹
            if (task.pageNames != null) {
                int pageCount = task.pageNames.size();
                String localFile;
                String remoteFile;
                File file = null;
                for (int i = 0; i < pageCount; i++) {
                    String page = task.pageNames.get(i);
                    // Each page's record is looked up as .gz2 first, then as .gz, and is sent to
                    // the back-view bucket under the same extension. A page with neither file is
                    // logged and skipped without failing the task.
                    file = new File(task.localRecordDir + page + ".gz2");                                 //查找gz2录文件
                    if (file.exists()) {
                        localFile = file.getAbsolutePath();
                        remoteFile = task.remoteRecordDir + page + ".gz2";
                        LogUtil.logError("OssDataHelper", "upload record file:" + localFile + "    to  =" + remoteFile);
                        OssHelper.uploadFileToBucket(UploadType.TYPE_BACK_VIEW,remoteFile, localFile);
                    } else {
                        file = new File(task.localRecordDir + page + ".gz");                                  //查找gz录文件
                        if (file.exists()) {
                            localFile = file.getAbsolutePath();
                            remoteFile = task.remoteRecordDir + page + ".gz";                                 //上传文件到oss也是gz文件
                            LogUtil.logError("OssDataHelper", "upload record file:" + localFile + "    to  =" + remoteFile);
                            OssHelper.uploadFileToBucket(UploadType.TYPE_BACK_VIEW,remoteFile, file.getAbsolutePath());
                        } else {
                            LogUtil.logError("OssDataHelper", "upload record file:  error  not find local file");
                        }
                    }
                }
            }


            //上传ini索引文件
            LogUtil.logWarning("qHp","upload ini");
            // The config file is uploaded only when FontPaths.saveWritingCodes returns true; when
            // it returns false the run still ends in success.
            if (FontPaths.saveWritingCodes(task.fontId, task.extraFiles, task.pageNames)) {
                OssHelper.uploadFile( task.iniRemotePath, task.iniLocalPath);
            }

            LogUtil.logWarning("qHp","upload over");

            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onSuccess(task.ownerId, fontId);
            }

        } catch (Exception e) {
            e.printStackTrace();

            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onFailure(task.ownerId, fontId, 0, e.getMessage());
            }
        }

    }

}
