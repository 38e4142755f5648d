/*
 * Holds the result string from creating a font.
 */
package com.dalnezo.makefont.commbean;

public class PersonalFontCreatedInfoResult {
	public String result;
	
}
