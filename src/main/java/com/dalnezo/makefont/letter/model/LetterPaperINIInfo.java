/*
 * Describes the download of one letter paper's layout config. It gives the download system an id,
 * a URL and a cache file path keyed by paperId. After parsing, it holds the writing rectangle as
 * left, top, right and bottom, with derived size and centre. Gson also parses the downloaded file
 * into this same class.
 */
package com.dalnezo.makefont.letter.model;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.common.download.DownloadModel;

import java.io.File;

public class LetterPaperINIInfo extends DownloadModel<String> {
    public String paperId;
    public String downloadUrl;
    public String lineSpace;
    public float  left;
    public float  top;
    public float  right;
    public float  bottom;

    public LetterPaperINIInfo(String paperId, String downloadUrl) {
        this.paperId = paperId;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getId() {
        return paperId;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getFilePath() {
        // The path is fixed per paperId, so a file downloaded once is found on later loads. For
        // example, id 12 maps to letter_paper_12.txt in the app cache directory.
        return MainApplication.getInstance2().getCacheDir() + "/letter_paper_" + paperId + ".txt";
    }

    /**
     * Width and height are plain differences: left 10 and right 110 give a width of 100. Nothing
     * checks that right exceeds left.
     */
    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public float centerX() {
        return (left + right) / 2;
    }

    public float centerY() {
        return (top + bottom) / 2;
    }

    @Override
    public String toString() {
        // Prints only the rectangle, which is what processData logs. lineSpace, paperId and
        // downloadUrl are left out.
        return "LetterPaperINIInfo{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    public File getINIFile() {
        return new File(getFilePath());
    }
}
