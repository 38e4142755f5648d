/*
 * One user row in that list; every field, counts and state included, is a string.
 */
package com.dalnezo.makefont.commbean;

public class FavouriteOrFansListItem {
	public String user_id;
	public String user_name;
	public String user_img;
	public String user_sign;
	public String ziku_count;
	public String fensi_count;
	public String date;
	public String state;
}
