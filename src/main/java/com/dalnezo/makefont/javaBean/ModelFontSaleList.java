/*
 * Holds a user's sale totals, withdrawal state and per-font sale entries. Its helpers decide
 * whether a payout amount exists and which withdrawal notice to show.
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

public class ModelFontSaleList {
    /**
     * 体累计份数销售金额
     */
    public String fontCumulativeShareSaleAmout;

    /**
     *累计签署字体销售金额,字段顺序排列与fontSignSaleList列表一一对应）
     */
    public String fontSignSaleAmout;

    /**
     * 结算金额
     */
    public String realAmount;

    /**
     * 已提现金额
     */
    public String alreadyWithdrawAmount;

    /**
     * 提现ID：当提现模块已满足提现条件，体现Id有值，否则无值
     */
    public String withdrawId;

    /**
     * 提现状态：0审核中，1已驳回，2已提现成功
     */
    public String withdrawStatus;

    public String canWithdrawAmount;

    public String taxAmount;

    /**
     * 累计代表字体销售统计信息单元(对应fontCumulativeSaleAmout)
     */
    public List<ModelFontSaleInfo> fontSignSaleList;

    /**
     * Parses realAmount as a float. Null or non-numeric text is caught and yields false, and so
     * does zero: "0.00" gives false and "12.5" gives true.
     */
    public boolean canAmount() {
        boolean canAmount = false;
        try {
            if (Float.parseFloat(realAmount) > 0) {
                canAmount = true;
            }
        } catch (Exception e) {

        }
        return canAmount;
    }

    /**
     * Returns null for status "2" or any unknown code, so text comes back only for pending or
     * rejected withdrawals.
     */
    public String getWithDrawStatusText() {
        if ("1".equals(withdrawStatus)) {
            return "您有一笔提现已驳回";
        } else if ("0".equals(withdrawStatus)) {
            return "您有一笔提现正在进行中";
        }
        return null;
    }
}
