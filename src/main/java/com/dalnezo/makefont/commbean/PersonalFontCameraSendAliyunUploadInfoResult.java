/*
 * Holds the picture URL, result and date from an upload.
 */
package com.dalnezo.makefont.commbean;

public class PersonalFontCameraSendAliyunUploadInfoResult {
	public String picurl;
	public String result;
	public String	date;
}
