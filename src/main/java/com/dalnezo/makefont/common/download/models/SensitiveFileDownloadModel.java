/*
 * Describes one zip-archive download from a URL. The id comes from the URL itself and the archive
 * goes to the internal cache directory. getUnzipFilePath points at words.txt inside a
 * files-directory folder named by that same id.
 */
package com.dalnezo.makefont.common.download.models;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.common.download.DownloadModel;
import com.dalnezo.makefont.util.HashUtils;

public class SensitiveFileDownloadModel extends DownloadModel<String> {
    private final String downloadUrl;
    private final String id;

    public SensitiveFileDownloadModel(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        // A URL ending in .zip keeps its tail from the last slash onward, slash included, as the
        // id; any other URL becomes HashUtils.hash of the whole string.
        if (downloadUrl.endsWith(".zip")) {
            id = downloadUrl.substring(downloadUrl.lastIndexOf('/'));
        } else {
            id = HashUtils.hash(downloadUrl);
        }
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getFilePath() {
        return MainApplication.getInstance2().getCacheDir() + "/" + id + ".zip";
    }

    public String getUnzipFilePath() {
        return MainApplication.getInstance2().getFilesDir() + "/"+id+"/words.txt";
    }

    @Override
    public String getId() {
        return id;
    }

    public String getUnzipPwd() {
        return "<unzip-password>";
    }
}
