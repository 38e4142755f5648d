/*
 * Holds one entry of a font list, with public fields for author, pictures, counts and file links.
 * Entries are Serializable, so they can be passed whole between components. Entries also sort
 * themselves: compareTo ranks them by a remapped sign_state, then by ttf_date newest first. The
 * flags showNoFontTip and isNormalData mark entries that are shown in a list but are not ordinary
 * font data.
 */
package com.dalnezo.makefont.commbean;

import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.Serializable;
import java.util.List;

public class FontListItem implements Serializable, Comparable<FontListItem> {
	private static final long serialVersionUID = 6765599498393814142L;
	public int mode;
	public int is_show;
	public int complete_count;
	public int is_sign;
	public String user_name;
	public String is_zan;
	public String ziku_name;
	public String zan_count;
	public String doc_id;
	public String ziku_bigpic;
	public String tmpic;
	public String method;
	public String brush_type;
	public String user_id;
	public String user_img_url;
	public String ttf_url;
	public String view_count;
	public String newpic_url;
	public String smallpicurl;
	public String down_count;
	public String ziku_pic;
	public String ziku_id;
	public String date;
	public String brush_width;
	public String ttf_date;
	public String act_name;
	public int act_id;
	public String ziku_count;
	public int gz_state;
	public List<String> images;
    public int ttf_level;

	/**
	 * Starts false, and is only set on entries that should show a no-font tip.
	 */
	public boolean showNoFontTip = false;
	public boolean isNormalData;//是否是正常数据//非正常数据包含一行一列和最后加载更多等
	public String sign_state;

	@Override
	public String toString() {
		// Prints only user_id and gz_state, which keeps log lines short but leaves most fields
		// out.
		return "FontListItem{" +
				"user_id='" + user_id + '\'' +
				", gz_state=" + gz_state +
				'}';
	}

	/**
	 * 先按转换后的sign_state排序，
	 * 相同时按照ttf_date 时间倒排
	 */
	@Override
	public int compareTo(FontListItem o) {
		// Items with an empty sign_state or ttf_date compare as equal to each other and sort
		// after all other items. Non-empty sign_state and ttf_date must parse as integers.
		boolean myEmpty = CharSequenceUtil.isEmpty(sign_state) || CharSequenceUtil.isEmpty(ttf_date);
		boolean otherEmpty = CharSequenceUtil.isEmpty(o.sign_state) || CharSequenceUtil.isEmpty(o.ttf_date);
		if(myEmpty || otherEmpty) {
			return Boolean.compare(myEmpty, otherEmpty);
		}
		// Integer.parseInt throws NumberFormatException on non-numeric text, so a bad sign_state
		// stops the sort.
		int mysign = Integer.parseInt(sign_state);
		int othersign = Integer.parseInt(o.sign_state);
		int switched_mysign = switchState(mysign);
		int switched_othersign = switchState(othersign);
		// Lower remapped values sort first. Sign 2 maps to 0 and comes before sign 0, which maps
		// to 2.
		if(switched_mysign > switched_othersign ) {
			return 1;
		}else if(switched_mysign < switched_othersign ) {
			return -1;
		}else{
			// When the remapped signs tie, a larger ttf_date returns -1 and sorts first. For
			// example, 200 comes before 100.
			long myDate = Long.parseLong(ttf_date);
			long otherDate = Long.parseLong(o.ttf_date);
			if(myDate > otherDate) {
				return -1;
			}else if(myDate < otherDate){
				return 1;
			}
		}
		return 0;
	}

	/***由于排序函数原因 0->2 1->3 2->0 3->1 4->4，其他为-1**/
	private int switchState(int sign){
		// Known states sort in the order 2, 3, 0, 1, 4. Any other value maps to -1 and sorts ahead
		// of all known states.
		switch(sign){
			case 0:
				return 2;
			case 1:
				return 3;
			case 2:
				return 0;
			case 3:
				return 1;
			case 4:
				return 4;
		}
		return -1;
	}
}
