/*
 * Holds a character, its pinyin, a note and a category.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class NoteInfoBean implements Serializable{
	public String mFontChar;
	public String mPinYin;
	public String mNote;
	public int mCategory;

	/**
	 * The arguments follow the order category, character, pinyin, note, which differs from the
	 * order the fields are declared in.
	 */
	public NoteInfoBean(int category, String fontChar, String pinYin, String note) {
		mCategory = category;
		mFontChar = fontChar;
		mPinYin = pinYin;
		mNote = note;
	}
}
