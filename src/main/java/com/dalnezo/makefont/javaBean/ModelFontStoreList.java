/*
 * Wraps a list of font-market entries together with an overall font count.
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

public class ModelFontStoreList {
	
	public int fontAmount;
	
	public List<MainMakeFontItem> fontMarketList;

}
