/*
 * Holds check-in and writing counters. The sign and share states are private ints read as
 * booleans, and only 1 counts as true.
 */
package com.dalnezo.makefont.javaBean;

/**
 * 签到信息
 * 
 */
public class ModelSignInfo {
	/** 是否已签到 */
	private int signStatue;
	/** 是否已分享 */
	private int shareStatue;
	/** 连续签到次数 */
	public int continueSignCount;
	/** 今日已写 */
	public int todayWriteFontCount;
	/** 总共写了 */
	public int totalWriteFontCount;
	public int todayWritePer;
	public int totalWritePer;
	/** 是否有密码 */
	public int isHavePassword;

	public boolean hasSinged() {
		return 1 == signStatue;
	}

	public boolean hasShared() {
		return 1 == shareStatue;
	}

}
