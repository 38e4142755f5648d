/*
 * Holds one page of a featured-font listing: a total count, a header banner image and a list of
 * FontItem entries. Plain getters and setters expose them without any checks.
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

public class BoutiqueBean {

    //    返回总数
    private String totalCount;

    //    头部banner
    private String fontExcellentHeadImage;

//    列表数据
    private List<FontItem> fontExcellentListByPlatform;


    public String getFontExcellentHeadImage() {
        return fontExcellentHeadImage;
    }

    public List<FontItem> getFontExcellentListByPlatform() {
        return fontExcellentListByPlatform;
    }

    /**
     * The count is kept as a String, so callers parse it themselves and must handle null or
     * non-numeric values.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setFontExcellentHeadImage(String fontExcellentHeadImage) {
        this.fontExcellentHeadImage = fontExcellentHeadImage;
    }

    public void setFontExcellentListByPlatform(List<FontItem> fontExcellentListByPlatform) {
        this.fontExcellentListByPlatform = fontExcellentListByPlatform;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Prints all three fields. The list is rendered through its own toString, so a null list
        // shows as "null".
        return "BoutiqueBean{" +
                "totalCount='" + totalCount + '\'' +
                ", fontExcellentHeadImage='" + fontExcellentHeadImage + '\'' +
                ", fontExcellentListByPlatform=" + fontExcellentListByPlatform +
                '}';
    }
}
