/*
 * Enumerates what a purchase is for. Each constant's code is sent to order creation as the
 * subType.
 */
package com.dalnezo.makefont.pay;

public enum BuyType {

    FINE_FONTS(0),           //字库购买
    CREATE_FONT_SERVER(1),   //购买制作字库服务
    CREATE_FONT_COUNT(2),    //购买制作字库次数
    LETTER_PAPER(3),         //信纸
    PERSONAL_FONTS(4),       //个人字体
    F_BI(5),                 //购买f币
    BUSINESS_AUTHORIZE(6),   //商业字授权
    OCR_TIMES(7);            //OCR次数

    public final int type;

    BuyType(int type) {
        this.type = type;
    }


    /**
     * Scans the constants one by one and returns null for a code that none holds, such as 8.
     */
    public static BuyType getByType(int type) {
        for (BuyType value : values()) {
            if (value.type == type) return value;
        }
        return null;
    }
}
