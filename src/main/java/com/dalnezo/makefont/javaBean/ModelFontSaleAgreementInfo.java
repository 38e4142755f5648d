/*
 * Carries a user's font-sale agreement state, with helpers that read the review and permission
 * codes by plain string comparison.
 */
package com.dalnezo.makefont.javaBean;

/**
 * 字体协议签署
 */
public class ModelFontSaleAgreementInfo {
    /**
     * 审核状态：0待审核 1签署完成 2签署驳回
     */
    public String reviewStatus;
    /**
     * 是否可签字,isAllowSignSale（0 3天审核已写5千字 1审核未通过）
     */
    public String isAllowSignSale;
    /**
     * 身份证号码
     */
    public String idNumber;
    /**
     * 字体数量
     */
    public String fontNumber;
    /**
     * 手机国家代码
     */
    public String phoneCountryCode;
    /**
     * 手机号码
     */
    public String phoneNumber;

    /**
     * 用户真实姓名
     */
    public String userRealName;

    public boolean isSigned() {
        return "1".equals(reviewStatus);
    }

    /**
     * True only for "0"; null or any other code means signing is not allowed.
     */
    public boolean canSigned() {
        return "0".equals(isAllowSignSale);
    }

    /**
     * Pending ("0") and signed ("1") are read from the same reviewStatus field, so at most one of
     * them is true.
     */
    public boolean isSignIng() {
        return "0".equals(reviewStatus);
    }
}
