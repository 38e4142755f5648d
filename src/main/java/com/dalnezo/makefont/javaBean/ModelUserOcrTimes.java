package com.dalnezo.makefont.javaBean;

/**
 * 用户OCR识别的基本信息
 */
public class ModelUserOcrTimes {
    /**
     * ocr剩余次数
     */
    public int ocrRemainingCount;
    /**
     * ocr购买字体总次数
     */
    public int ocrAmountCount;
    /**
     * ocr是否免费次数已用完，1为已用完
     */
    public int ocrFreeIsOver;
}
