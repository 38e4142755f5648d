/*
 * Lists the click events that can be tracked, each pairing a string event code with a numeric
 * index. The indices run in a row from 304 to 323, in the order the constants are declared. Both
 * values can be read only from inside this package, through getters that are not public.
 */
package com.dalnezo.makefont.util;

public enum ClickEventCode {

    造字美化_不用了谢谢("SJZZ_CREATE_EDIT_DLG_NO", 304),
    造字美化_去编辑("SJZZ_CREATE_EDIT_DLG_YES", 305),
    造字_签约售卖("SJZZ_CREATE_DLG_D_SIGN", 306),
    造字_支付("SJZZ_CREATE_DLG_D_PAY", 307),
    美化_撤销编辑("SJZZ_BEAUTY_CANCEL", 308),
    美化_提交造字("SJZZ_BEAUTY_UPLOAD", 309),
    美化_编辑("SJZZ_BEAUTY_UPLOAD", 310),
    美化_返回("SJZZ_BEAUTY_BACK", 311),
    美化_应用效果("SJZZ_BEAUTY_OK", 312),
    字体详情_安装到系统("SJZZ_FONT_DETAIL_INSTALL", 313),
    创建字体_任意字稿("SJZZ_CREATE_FONT_OCR", 314),
    新手提示_不再提示("SJZZ_OCR_TIP_NEVER", 315),
    识别_提交("SJZZ_OCR_SUBMIT_PIC", 316),
    识别_继续添加("SJZZ_OCR_ADD_PIC", 317),
    识别_筛选字稿("SJZZ_OCR_DELETE_CHAR", 318),
    识别_下一步("SJZZ_OCR_NEXT", 319),
    识别_单字("SJZZ_OCR_CHAR", 320),
    识别_单字拍摄("SJZZ_OCR_CHAR_CAMERA", 321),
    识别_单字修改("SJZZ_OCR_CHAR_EDIT", 322),
    识别_生成字体("SJZZ_OCR_CHAR_CREATE_TTF", 323),
    ;

    /**
     * Holds the event code string; it is separate from the enum's built-in name(), which returns
     * the constant's identifier.
     */
    private final String name;

    private final int index;

    ClickEventCode(String name, int index) {
        this.name = name;
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }

    /**
     * Returns the event code string, not the constant identifier that Enum.name() gives.
     */
    String getName() {
        return this.name;
    }

}
