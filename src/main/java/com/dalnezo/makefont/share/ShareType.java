/*
 * Lists the kinds of share content, each with the numeric code ShareBuilder passes to ShareSDK
 * through getType.
 */
package com.dalnezo.makefont.share;

public enum ShareType {

    TYPE_DEFAULT(0),
    TYPE_TEXT(1),
    TYPE_IMAGE(2),
    TYPE_WEB_PAGE(4),   //网页链接
    TYPE_MUSIC(5),      //音乐
    TYPE_VIDEO(6),      //视频
    TYPE_APPS(7),
    TYPE_FILE(8),
    TYPE_EMOJI(9),
    TYPE_ZHI_FU_BAO(10),
    TYPE_WX_MINI_GROGRAM(11),
    TYPE_OPEN_APP(12),
    ;

    /**
     * The codes skip 3, so they differ from ordinal(); always use getType.
     */
    ShareType(int type) {
        mType = type;
    }

    private final int mType;

    public int getType() {
        return mType;
    }
}
