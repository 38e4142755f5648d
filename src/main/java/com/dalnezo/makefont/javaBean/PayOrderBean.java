/*
 * Carries one payment order: the font being bought, the amount, the payment request fields and the
 * order status.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;

public class PayOrderBean implements Serializable {
	public String n_status;
	// 字体对象
	public String ziku_id;
	public String ziku_name;
	public String ziku_pic;
	// 交易金额
	public String pay_amount;
	// 用户所购字数
	public String ordernum;
	public String appId;
	// 微信支付回来唯一标识
	public String partnerId;
	public String prepayId;
	public String packageStr;
	public String nonceStr;
	public String timeStamp;
	public String sign;
	public String signType;

	// 交易订单号
	public String orderNumber;
	// 订单创建时间
	public String orderCreateTime;
	public int payType;
	public String date;
	public String orderId;
	// 订单状态，2为支付成功
	public String orderStatus;
	public String aliPayInformation;

	/**
	 * Matches "2" without regard to case, which for a digit is the same as equals. Null or any
	 * other status reads as unsuccessful.
	 */
	public boolean isOrderSuccess() {
		return "2".equalsIgnoreCase(orderStatus);
	}

}
