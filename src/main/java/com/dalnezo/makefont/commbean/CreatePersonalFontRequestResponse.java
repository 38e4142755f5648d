/*
 * Reply to creating a personal font: result code, message, new ziku_id, upload time, user name and
 * the is_first flag. The private constants list result values "0" through "3".
 */
package com.dalnezo.makefont.commbean;

public class CreatePersonalFontRequestResponse {
	public String result;
	public String msg;
	public String ziku_id;
	public String upload_time;
	public String user_name;
	public String is_first; //1:首次免费字库,0：非首次字库
	
	private static final String RESULT_SUCCESS = "0";
	private static final String RESULT_FAIL = "1";
	private static final String RESULT_FAIL_SERVER = "2";
	private static final String RESULT_FAIL_FONTNAME_IN_USE = "3";
}
