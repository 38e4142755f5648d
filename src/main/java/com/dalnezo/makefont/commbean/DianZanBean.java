/*
 * Serializable reply carrying a result, the is_good flag and good_count for one ziku_id and
 * production_id.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class DianZanBean implements Serializable
{
	private static final long serialVersionUID = 4990058276615716174L;
	public String result;
	public String is_good;
	public int good_count;
	public String ziku_id;
	public String production_id;
}
