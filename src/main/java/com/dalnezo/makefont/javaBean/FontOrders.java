/*
 * Holds a user's order list. Each entry keeps the raw order fields as strings and turns the
 * platform and status codes into a flag and display text.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FontOrders implements Serializable{

	public static class FontOrderInfo implements Serializable {

		public String orderCreateTime;
		public String orderNum;
		public String orderStatus;
		public String orderType;
		public String payAmount;

		public boolean isAndroidOrder(){
//			0:android/1:IOS
			return "0".equals(orderType);
		}

		/**
		 * Maps "0" to pending payment, "1" to failed and "3" to closed, and shows any other code,
		 * "2" included, as successful. orderStatus must not be null, since a switch on a null
		 * String throws.
		 */
		public String getOrderStatus(){
			switch (orderStatus){
				case "1":
					return "交易失败";
				case "3":
					return "已关闭";
				case "0":
					return  "待支付";
				default:
					return  "交易成功";

			}
		}

	}

	public ArrayList<FontOrderInfo> list;

}
