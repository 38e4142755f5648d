/*
 * A single shared queue of UploadTasks with a list of UploadListeners. The head task is the
 * current one. Starting it hands it to UploadExecutor on a worker thread according to its state,
 * and the results reach the listeners, which remove finished tasks. When the queue empties, on
 * reset, or on a paused start, clearAll drops tasks, listeners and flags together, so each new run
 * must register its listeners again.
 */
package com.dalnezo.makefont.upload;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskQueue {

    private int maxListeners = 10;
    private ArrayList<UploadListener> listeners = new ArrayList<>();
    private final List<UploadTask> waitTasks = new ArrayList<>();
    private boolean uploading = false;
    private boolean paused = false;


    public static UploadTaskQueue instance;

    private UploadTaskQueue() {

    }

    public static UploadTaskQueue getInstance() {
        if (instance == null) {
            instance = new UploadTaskQueue();
        }
        return instance;
    }

    public void addListener(UploadListener listener) {
        // Duplicates are ignored, and adding beyond maxListeners does nothing.
        if (listeners.size() < maxListeners && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addTask(UploadTask task) {
        synchronized (waitTasks) {
            waitTasks.add(task);
        }
    }

    public UploadTask getCurrentTask() {
        synchronized (waitTasks) {
            if (waitTasks.size() > 0) {
                return waitTasks.get(0);
            }
            return null;
        }
    }

    public ArrayList<UploadListener> getListeners() {
        return listeners;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void reset() {
        clearAll();
    }

    /**
     * Removes only the first task with the same owner and font id, and clears everything,
     * listeners included, when that leaves the queue empty.
     */
    public void removeTask(UploadTask task) {

        synchronized (waitTasks) {
            for (int i = 0; i < waitTasks.size(); i++) {
                UploadTask t = waitTasks.get(i);
                if (t.ownerId == task.ownerId && t.fontId == task.fontId) {
                    waitTasks.remove(i);
                    if (waitTasks.size() == 0) {//空了，就结束
                        clearAll();
                    }
                    break;
                }
            }
        }
    }

    public void clearAll() {
        listeners.clear();
        waitTasks.clear();
        uploading = false;
        paused = false;
    }

    public void processNext() {
        if (waitTasks.size() == 0) {
            clearAll();
            return;
        }

        startTaskUpload(getCurrentTask());
    }

    public void startTaskUpload(final UploadTask task) {
        // A paused queue fails the task with a message; clearAll then also clears paused, so the
        // next start proceeds normally.
        if (paused) {
            ArrayList<UploadListener> listeners = UploadTaskQueue.getInstance().getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onFailure(task.ownerId, task.fontId, 0, "任务处于暂停状态，已重置");
            }

            clearAll();
            return;
        }

        // uploading stays true until clearAll runs; nothing else sets it back to false.
        uploading = true;
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logWarning("test","oss upload pic ....");
                // Only states 0 and 1 are dispatched; a task in any other state is not uploaded
                // and no listener is called.
                if (task.getState() == 0) {
                    //pics
                    UploadExecutor.getInstance().uploadRecords(task);
                } else if (task.getState() == 1) {
                    //imgs
                    UploadExecutor.getInstance().uploadTask(task);
                }
            }
        });

    }

    public void addAndUpload(int userId, int fontId, String remotePicDir, String iniRemotePath, String remoteRecordDir, String localPicDir, String iniLocalPath, String writingDir,boolean isNetWork) {


        LogUtil.logWarning("test","mWaitTasks.size() = " + waitTasks.size());

        // Only an empty queue is refilled from FontDbHelper3, and if it is still empty afterwards
        // the queue is reset and nothing starts. Otherwise the existing head task starts, whatever
        // ids were passed in.
        if (waitTasks.size() == 0) {
            //重新根据表查询队列，然后重新上传
            FontDbHelper3.getInstance().loadFontTasks(userId, fontId, remotePicDir, iniRemotePath, remoteRecordDir, localPicDir, iniLocalPath, writingDir, isNetWork);
            if (waitTasks.size() == 0) {
                //如果从表查询不到任务，则结束
                clearAll();
                return;
            }
        }

        LogUtil.logWarning("test","mWaitTasks.size() = " + waitTasks.size());

        startTaskUpload(getCurrentTask());
    }

    public void pause() {
        paused = true;
    }
}
