/*
 * Describes one PDF download whose id and source URL come from the caller; the file lands in the
 * app's external cache directory, named after the id.
 */
package com.dalnezo.makefont.common.download.models;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.common.download.DownloadModel;

public class PDFDownloadModel extends DownloadModel<String> {
    private final String id;
    private final String downloadUrl;

    public PDFDownloadModel(String id, String downloadUrl) {
        this.id = id;
        this.downloadUrl = downloadUrl;
    }


    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getFilePath() {
        // Example: id "a1" gives <external cache dir>/a1.pdf, so the same id always maps to the
        // same file.
        return MainApplication.getInstance2().getExternalCacheDir() + "/" + id + ".pdf";
    }

    @Override
    public String getId() {
        return id;
    }
}
