/*
 * Describes one invoice request: its type, header, amount and order numbers, its state, its
 * company and bank data, and its shipping details. Boolean helpers decode invoiceType and
 * invoiceState, where -1 means no invoice was applied for. getAppliedStateText builds on those
 * helpers to pick a display line. The remaining string helpers add a fixed label to a single field
 * for display.
 */
package com.dalnezo.makefont.commbean;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InvoiceInfoResp {
    /**
     * 发票id
     */
    public String invoiceId;
    /**
     * 发票类型：0增值税普通发票，1增值税专用发票
     */
    public int invoiceType;
    /**
     * 发票抬头
     */
    public String invoiceHeader;
    /**
     * 发票金额
     */
    public String totalAmount;
    /**
     * 订单编号(多个用逗号隔开)
     */
    public String orderNumber;
    /**
     * 发票状态 0.审核中，1.已拒绝，2.待寄出，3.已寄出
     */
    public int invoiceState;
    /**
     * 发票证明pdf文件地址
     */
    public String proveFile;
    /**
     * 拒绝原因
     */
    public String failReason;


    /** 公司名字*/
    public String companyName;
    /** 收发票人*/
    public String recipient;
    /** 手机号*/
    public String phoneNumber;
    /** 地址 */
    public String address;
    /** 纳税人识别号*/
    public String taxpayerNumber;
    /** 注册地址*/
    public String registerAddress;
    /** 注册电话*/
    public String registerPhone;
    /** 开户银行*/
    public String bankName;
    /** 银行账号*/
    public String bankNumber;

    /***快递信息***/
    /**快递单号*/
    public String expressNumber;
    /**快递公司名字*/
    public String expressName;
    /**寄出的时间戳*/
    public long expressTime;

    /**
     * Checks the states in the order 0, 2, 3. Refused (1), not applied (-1) and any other state
     * return null, so callers must handle a null result.
     */
    public String getAppliedStateText() {
        String state = null;
        if(isVerifyIng()){
            state = "信息已提交，审核中";
        }else if(isVerifySuccess()){
            state = "信息已提交，待寄出";
        }else if(isSent()){
            state = "发票已寄出，请查收";
        }
        return state;
    }

    public String getExpressNameAndNumber(){
        // A null name or number is printed as the text "null".
        return expressName + "：" + expressNumber;
    }


    public String getRefusedStr(){
        return "审核不通过原因：" + failReason;
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared. It uses
     * the default locale and the default time zone.
     */
    public String getSentTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The long is boxed and formatted as milliseconds since the epoch, so expressTime must be
        // in milliseconds, not seconds.
        return "寄出时间：" + format.format(expressTime);
    }

    /**
     * 是否是普通发票
     */
    public boolean isNormalType(){
        return invoiceType == 0;
    }

    /***
     * 发票是否待审核
     */
    public boolean isVerifyIng(){
        return invoiceState == 0;
    }
    /***
     * 是否已经通过审核,待寄出
     */
    public boolean isVerifySuccess(){
        return invoiceState == 2;
    }
    /***
     * 是否已经寄出
     */
    public boolean isSent(){
        return invoiceState == 3;
    }
    /***
     * 是否审核失败
     */
    public boolean isRefused(){
        return invoiceState == 1;
    }

    /**
     * 是否未申请发票
     */
    public boolean notAppliedInvoice(){
        // -1 is the marker for no invoice, and none of the other state helpers accept it.
        return invoiceState == -1;
    }


}
