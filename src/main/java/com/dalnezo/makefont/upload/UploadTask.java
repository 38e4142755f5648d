/*
 * Holds the paths, ids and page names for one upload. State 0 routes it to
 * UploadExecutor.uploadRecords and state 1 to uploadTask; pageNames starts empty, not null.
 */
package com.dalnezo.makefont.upload;

import java.util.ArrayList;

public class UploadTask {

    public String pageRemotePath;
    public String fontNameRemotePath;
    public String pageLocalPath;
    public String fontNameLocalPath;

    public String localRecordDir;//本地笔迹目录
    public String remotePicDir;
    public String remoteRecordDir;//ossrecord目录
    public String localPicDir;

    public String iniRemotePath;
    public String iniLocalPath;

    public int ownerId;
    public int fontId;

    public ArrayList<String> extraFiles;
    public ArrayList<String> pageNames = new ArrayList<>();

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
