/*
 * Response envelope with a status code, a message and a list of font product entries.
 */
package com.dalnezo.makefont.javaBean;

import java.util.ArrayList;

public class FontProductList {
	public int code;
	public String msg;
	public ArrayList<JavaUseFontPageData.FontProductInfo> data;

}
