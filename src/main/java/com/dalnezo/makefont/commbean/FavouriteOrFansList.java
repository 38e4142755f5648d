/*
 * One page of FavouriteOrFansListItem entries, with the total count held as a string.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class FavouriteOrFansList {
	public String count;
	public List<FavouriteOrFansListItem> data;
}
