/*
 * Describes one entry of a country list: either a country with a calling code, name, locale and
 * lazily built pinyin, or a section letter row. itemType selects the case. equals and hashCode
 * switch on it, so letter rows match by letter ignoring case and country rows hash by code.
 */
package com.dalnezo.makefont.commbean;

import com.google.gson.annotations.SerializedName;

import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.Serializable;

/**
 * 国家
 *
 */
public class Country implements Serializable {
	public static final int TYPE_COUNTRY = 1;
	public static final int TYPE_LETTER = 2;
	private static final long serialVersionUID = -8953275691502125555L;

	/**
	 * Marker annotation with no members, placed on itemType to show that it takes TYPE_COUNTRY or
	 * TYPE_LETTER.
	 */
	@interface ItemType {
	}

	// 国家电话区号
	private int code;
	/**
	 * Gson fills name from the JSON key "zh", not from "name".
	 */
	@SerializedName("zh")
	private String name;
	private String locale;// 缩写，如：cn
	private String pinyin;
	@ItemType
	private int itemType;
	private String letter;// 索引字母

	/**
	 * Joins the pinyin syllables of src with an empty separator. If the conversion throws, it logs
	 * the trace and returns "".
	 */
	private String getPingYin(String src) {
		String temp = "";
		try {
			temp = PinyinHelper.convertToPinyinString(src, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public boolean equals(Object o) {
		// Only letter rows compare by value, after lowercasing both letters, so "A" equals "a".
		// Every other row falls back to identity.
		if (itemType == TYPE_LETTER) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			Country country = (Country) o;
			return letter.toLowerCase().equals(country.letter == null ? null : country.letter.toLowerCase());
		} else {
			return super.equals(o);
		}
	}

	public int getCode() {
		return code;
	}

	public int getItemType() {
		return itemType;
	}

	public String getLetter() {
		return letter;
	}

	public String getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		// Computes the pinyin on first call and stores it. A failed conversion stores "", which is
		// not null, so it is never retried. toString reads the field directly and shows null until
		// this runs.
		return pinyin == null ? (pinyin = getPingYin(name)) : pinyin;
	}

	@Override
	public int hashCode() {
		// Country rows hash by calling code, and any other itemType hashes by the lowercased
		// letter, which keeps letter rows consistent with equals.
		return itemType == TYPE_COUNTRY ? code : letter.toLowerCase().hashCode();
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Country{" + "code=" + code + ", name='" + name + '\'' + ", locale='" + locale + '\'' + ", pinyin='" + pinyin + '\'' + '}';
	}
}
