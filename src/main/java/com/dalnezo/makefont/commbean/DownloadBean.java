/*
 * Serializable data of a download reply: ziku_id and a count kept as a string, which FileDownload
 * parses with Integer.parseInt.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class DownloadBean implements Serializable
{
	private static final long serialVersionUID = 5705622287882797876L;
	public String count;
	public String ziku_id;

}
