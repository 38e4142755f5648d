/*
 * Carries the cart contents as font IDs and font details, plus a full flag that isFull() reads as
 * true only for "1".
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

public class ModelShoppingList {

	public List<String> fontIdList;

	public List<FontDetailInfo> fontInfoList;

	/**
	 * 购物车是否满
	 * 1.满
	 */
	public String isFull;

	public boolean isFull(){
		return "1".equals(isFull);
	}
}
