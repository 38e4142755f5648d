/*
 * Holds the upload paths and the result returned for creating a font.
 */
package com.dalnezo.makefont.commbean;

public class PersonalFontCreateAliyunUploadPath {
	public String backviewpath;
	public String datapath;
	public String fontpic;
	public String drawpath;//jpg
	public String thrpath;
	public String photo;
	public String photobig;//jpg 
	public String onepath;//png
	public String twopath;
	public String msg;
	public String unzip;
	public String ty100path;
	public String ty500path;
	public String ty300path;
	public String  result;
	public String inipath;
	
	/**
	 * Despite the name, this accessor and its setter read and write fontpic, since there is no
	 * fontpath field.
	 */
	public String getFontpath() {
		return fontpic;
	}
	public void setFontpath(String fontpath) {
		this.fontpic = fontpath;
	}
}
