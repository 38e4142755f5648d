/*
 * Holds a serializable set of storage paths and metadata for one font: handwriting images, config,
 * back view, template image, document content and OCR outputs. saveDirs copies each non-empty path
 * into PersonalFontConfig, keyed by the current UserConfig user id and this font's id. fontId must
 * therefore be set before saveDirs is called. toString and isForSale only read the fields.
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class FontDir implements Serializable {
    private static final long serialVersionUID = -4552630246919115098L;
    public String smallImagePath;
    public String configPath;
    public String backViewPath;
    public String templateBigImagePath;
    public ArrayList<FontImageItem> fontFileList;
    public String bgNum;
    public String documentContent;

    public String fontId;
    public String fontName;
    public String fontDesc;
    //ocr字体生产
    public String ocrSmallImagePath;
    public String ocrConfigPath;
    public String isHaveTtf;
    public String saleStatus;

    /**
     * Each of the five paths is handled on its own. A null or empty path is skipped rather than
     * written, so only the paths present on this object are stored.
     */
    public void saveDirs() {
        if (!CharSequenceUtil.isEmpty(smallImagePath)) {
            PersonalFontConfig.getInstance().setWritingPicAliyunPath(UserConfig.getInstance().userId, fontId, smallImagePath);
        }
        if (!CharSequenceUtil.isEmpty(configPath)) {
            PersonalFontConfig.getInstance().setWritingConfAliyunPath(UserConfig.getInstance().userId, fontId, configPath);
        }
        if (!CharSequenceUtil.isEmpty(backViewPath)) {
            PersonalFontConfig.getInstance().setWritingHandWritingAliyunPath(UserConfig.getInstance().userId, fontId, backViewPath);
        }
        if (!CharSequenceUtil.isEmpty(ocrSmallImagePath)) {
            PersonalFontConfig.getInstance().setOcrWritingPicAliyunPath(UserConfig.getInstance().userId, fontId, ocrSmallImagePath);
        }
        if (!CharSequenceUtil.isEmpty(ocrConfigPath)) {
            PersonalFontConfig.getInstance().setOcrWritingConfAliyunPath(UserConfig.getInstance().userId, fontId, ocrConfigPath);
        }
    }

    @Override
    public String toString() {
        // Lists the path fields, the file list and the document content. It leaves out the id,
        // name, description, OCR paths and sale flags.
        return "FontDir{" +
                "smallImagePath='" + smallImagePath + '\'' +
                ", configPath='" + configPath + '\'' +
                ", backViewPath='" + backViewPath + '\'' +
                ", templateBigImagePath='" + templateBigImagePath + '\'' +
                ", fontFileList=" + fontFileList +
                ", bgNum='" + bgNum + '\'' +
                ", documentContent='" + documentContent + '\'' +
                '}';
    }

    public boolean isForSale(){
        // Only saleStatus "1" counts as for sale; null, empty or any other value counts as not.
        return "1".equals(saleStatus);
    }
}
