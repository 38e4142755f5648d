/*
 * Holds one check-in record. Its signed and shared states are stored as ints and exposed as
 * booleans, where 1 means true.
 */
package com.dalnezo.makefont.javaBean;

/**
 * 签到信息
 * 
 */
public class ModelSignCheckedInfo {
	
	/** 总签到次数 */
	public int totalWritePer;
	/** 累计制作字数 */
	public int totalWriteFontCount;
	/** 时间 */
	public long date;
	public String signPicUrl;
	public String OssSignPicUrl;
	/** 是否签过名字，相当于是否保存签到图 */
	private int signStatue;
	/** 是否分享过，相当于是否保存分享图 */
	private int shareStatue;

	public boolean hasSigned() {
		return 1 == signStatue;
	}

	/**
	 * Stores 1 or 0, so hasSigned reflects the last call. The class has no matching setter for the
	 * shared state.
	 */
	public void setSigned(boolean signed) {
		signStatue = signed ? 1 : 0;
	}

	public boolean hasShared() {
		return 1 == shareStatue;
	}

}
