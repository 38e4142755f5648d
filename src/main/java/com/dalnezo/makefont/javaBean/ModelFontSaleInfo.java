/*
 * Extends the MainMakeFontItem font entry with fields for the sale total, a picture and an
 * agreement link.
 */
package com.dalnezo.makefont.javaBean;

public class ModelFontSaleInfo extends MainMakeFontItem{
    /**
     * 该字体销售总计金额
     */
    public String totalSaleAmout;
    /**
     * 字体图片
     */
    public String fontPic;
    /**
     * 签署协议地址
     */
    public String treatyUrl;
}
