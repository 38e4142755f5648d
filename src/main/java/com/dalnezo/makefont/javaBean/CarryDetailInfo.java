/*
 * Holds one withdrawal record: amounts, bank and identity details, and a status code. The status
 * code drives the display text, the text color and the rejection check. Codes "0" to "3" are
 * recognised, and any other value, including null, is treated as unknown.
 */
package com.dalnezo.makefont.javaBean;

import android.graphics.Color;

public class CarryDetailInfo {
    public long createDateTimer;
    public String bankName;
    public String bankNumber;
    public String identityNumber;
    public String realAmount;
    public String remark;
    public String status;
    public String taxAmount;
    public long updateDateTimer;
    public String userName;
    public String withdrawAmount;
    public String withdrawId;

    /**
     * Maps "0" to processing, "1" to rejected, "2" to approved and awaiting payout, and "3" to
     * paid. Any other value keeps the default unknown label.
     */
    public String getProcessStatusText() {
        String text = "未知";
        if ("0".equals(status)) {
            text = "处理中";
        } else if ("1".equals(status)) {
            text = "已驳回";
        } else if ("2".equals(status)) {
            text = "审核通过，待打款";
        } else if ("3".equals(status)) {
            text = "已打款";
        }
        return text;
    }

    /**
     * An unknown status falls back to the same grey as "0". Red for "1" pairs with the rejected
     * label.
     */
    public int getProcessStatusTextColor() {
        int color = Color.parseColor("#666666");
        if ("0".equals(status)) {
            color = Color.parseColor("#666666");
        } else if ("1".equals(status)) {
            color = Color.parseColor("#FF0000");
        } else if ("2".equals(status)) {
            color = Color.parseColor("#5796CC");
        } else if ("3".equals(status)) {
            color = Color.parseColor("#FF762B");
        }
        return color;
    }

    public boolean isRejected() {
        return "1".equals(status);
    }
}
