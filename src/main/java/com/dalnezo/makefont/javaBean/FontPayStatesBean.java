/*
 * Payment state of a font work, with helpers that read the server's string codes as booleans.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;

public class FontPayStatesBean implements Serializable{

	//0需要购买
	public String isBuy;

	//创建普通字体数量
	public int userCreateFontCommonCount;

	//自由字体数
	public int freeFontOrderCount;

	//作品字体乱马价格
	public String fontCommonPrice;

	//作品字体折扣后乱马价格 -1
	public String fontDiscountPrice;

	//作品字体乱马价格
	public String fontPrice;

	//是否有ttf
	public String isHaveTtf;

	//是否非限免
	//0不限免1非限免
	public String saleStatus;

	/**
	 * True for zero and also for any negative count.
	 */
	public boolean needGetCreateTime(){
		return (userCreateFontCommonCount <= 0);
	}

	/**
	 * "-1" marks that there is no discounted price.
	 */
	public boolean hasNoDiscount(){
		return ("-1".equals(fontDiscountPrice));
	}

	public boolean needBuy(){
		return ("0".equals(isBuy));
	}

	public boolean isForSaled(){
		return ("1".equals(saleStatus));
	}

	public boolean hasTTF(){
		return ("1".equals(isHaveTtf));
	}


}
