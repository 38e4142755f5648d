package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.util.StringUtils;

import java.io.Serializable;

/**
 * One picture of a font as the server lists it: its kind (fileType, e.g. "3" name picture, "25"
 * list picture) and where it is (filePath).
 */
public class FontImageItem implements Serializable, Comparable<FontImageItem> {
    private String fileType;
    private String filePath;

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * By kind, in the order the exported pictures are made (1 background, 2 name, 3 text, ...).
     */
    @Override
    public int compareTo(FontImageItem o) {
        return Integer.compare(StringUtils.parseIntOrZero(fileType), StringUtils.parseIntOrZero(o.fileType));
    }
}
