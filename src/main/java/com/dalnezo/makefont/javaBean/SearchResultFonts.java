/*
 * Holds font search results. Each entry can replace its fontImage with the path of the first
 * preview image whose fileType is "25".
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 搜索：结果-字体
public class SearchResultFonts implements Serializable {
    private static final long serialVersionUID = -8530889438630220023L;

    public static class SearchResultFont  implements Serializable {
        private static final long serialVersionUID = -8530889238630220023L;
        public String fontId;
        public String fontName;
        public String fontImage; // 字体图片
        public String total;

        public boolean isNormalData;
        /**
         * 在搜索结果的模糊搜索中，显示无此字体提示
         */
        public boolean showNoFontTip;
        public ArrayList<JavaFontListHotNew.JavaFontListHotNewItemImg> showImageList;

        /**
         * Scans in list order and stops at the first match. With no match, or with a null or empty
         * list, fontImage keeps its existing value.
         */
        public void resetShowImageUrl() {
            if (showImageList != null && showImageList.size() > 0) {
                for (JavaFontListHotNew.JavaFontListHotNewItemImg item : showImageList) {
                    if ("25".equals(item.fileType)) {
                        fontImage = item.filePath;
                        break;
                    }
                }
            }
        }
    }

    public String total;
    public List<SearchResultFont> list;
    public int type;
}
