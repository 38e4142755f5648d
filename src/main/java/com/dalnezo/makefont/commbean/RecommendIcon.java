/*
 * Holds one picture string, app_pic, as its only public field.
 */
package com.dalnezo.makefont.commbean;

public class RecommendIcon {
	public String app_pic;
}
