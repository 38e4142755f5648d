/*
 * Holds one font record and derives its file locations from the font name. Downloaded fonts live
 * under the download directory and imported fonts under the import directory, and both directories
 * are read from UserConfig on every call. A font counts as imported only when its ID starts with
 * the import prefix, and that check picks which path family getTypefacePath returns. Flag fields
 * arrive as strings and count as set only when they equal "1".
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.UserConfig;

import java.io.Serializable;

public class ModelBaseFont implements Serializable {
    /**
     * 不仅仅是喜欢
     */
    public static final String DEFAULT_FONT_NAME = "不仅仅是喜欢";
    /**
     * 默认字体ID
     */
    public static final String DEFAULT_FONT_ID = "-1";
    /**
     * 导入字体ID
     */
    public static final String IMPORT_FONT_ID = "-2";

    /**
     * 导入字体ID前缀
     */
    public static final String FONT_IMPORT_PREFIX = "import_font_";

    /**
     * Compared only against "1", so any other value, including null, reads as not deleted.
     */
    public String isDelete;
    public String fontId;
    public String fontName;
    /**
     * 0代表真实数据，1代表共享空间模拟数据
     */
    public String docType;
    public int completeCount;
    /**
     * 1彩色字体，其他单色字体
     */
    public String ttfType;

    //字体创建日期
    private long fontCreateDate;
    //字体更新日期
    private long updateDate;

    //ttf创建及更新的时间
    private long ttfCreateDate;
    private long ttfUpdateDate;

    public long getTTFCreateDate() {
        return this.ttfCreateDate;
    }

    public void setLocalTTFUpdateDate(long date) {
        this.ttfUpdateDate = date;
    }

    public long getTTFUpdateDate() {
        return this.ttfUpdateDate;
    }

    public long getFontCreateTime() {
        return fontCreateDate;
    }

    public long getFontUpdateDate() {
        return updateDate;
    }

    private static String getDownloadDirPath() {
        return UserConfig.getInstance().getDownloadTTFDirPath();
    }

    /**
     * 获取导入字体的ID
     */
    public String generateImportFontId() {
        return generateImportFontId(fontName);
    }

    /**
     * The ID embeds the full import file path: name Foo gives "import_font_" + import dir +
     * "/Foo.ttf". That ID always passes isImportFont(String).
     */
    public static String generateImportFontId(String fontName) {
        return FONT_IMPORT_PREFIX + getImportTypefacePath(fontName);
    }

    /**
     * 获取下载的字体文件路径
     */
    public final String getDownloadTypefacePath() {
        return getDownloadTypefacePath(fontName);
    }

    /**
     * 获取下载的字体图片路径
     */
    public final String getDownloadTypefaceNamePicPath() {
        return getDownloadTypefaceNamePicPath(fontName);
    }


    public static String getDownloadTypefaceNamePicPath(String fontName) {
        return getDownloadTypefacePath(fontName) + ".png";
    }


    public final String getZipPath() {
        return getDownloadDirPath() + fontName + ".zip";
    }


    /**
     * Directory and name are joined with no separator added, then ".ttf" is appended; getZipPath
     * joins them the same way with ".zip".
     */
    public static String getDownloadTypefacePath(String fontName) {
        return getDownloadDirPath() + fontName + ".ttf";
    }


    public static String getImportTypefaceDirPath() {
        return UserConfig.getInstance().getImportTTFDirPath();
    }

    /**
     * 获取导入的字体文件路径
     */
    public final String getImportTypefacePath() {
        return getImportTypefacePath(fontName);
    }


    /**
     * Unlike the download path, a "/" is inserted between directory and name, giving e.g.
     * "<dir>/Foo.ttf".
     */
    public static String getImportTypefacePath(String fontName) {
        return getImportTypefaceDirPath() + "/" + fontName + ".ttf";
    }

    public final String getImportTypefaceNamePicPath() {
        return getImportTypefaceNamePicPath(fontName);
    }


    public static String getImportTypefaceNamePicPath(String fontName) {
        return getImportTypefacePath(fontName) + ".png";
    }


    /**
     * Returns false for null and for any ID without the prefix, including the fixed IDs "-1" and
     * "-2".
     */
    public static boolean isImportFont(String fontId) {
        return fontId != null && fontId.startsWith(FONT_IMPORT_PREFIX);
    }

    public boolean isImportFont() {
        return isImportFont(fontId);
    }

    public final String getTypefacePath() {
        return isImportFont() ? getImportTypefacePath() : getDownloadTypefacePath();
    }

    /**
     * Appends ".png" to the full font path, so the picture path reads e.g. Foo.ttf.png.
     */
    public final String getTypefaceNamePicPath() {
        return getTypefacePath() + ".png";
    }

    public boolean isDeleted() {
        return "1".equals(isDelete);
    }

    public boolean isColorFont() {
        // 1代表彩色字体
        return "1".equals(ttfType);
    }


}
