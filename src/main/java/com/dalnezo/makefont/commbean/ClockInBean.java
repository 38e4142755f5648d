/*
 * Holds a user's clock-in status: sign and share flags as ints, plus a streak length, total count,
 * overall ranking, today's count and today's ranking, all as strings. A public result string sits
 * beside the private fields.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ClockInBean implements Serializable{

	public String result;

	private int is_sign;//签到状态
	private int is_share;//分享状态
	private String continue_count;//连续签天数
	private String totalcount;//总签到人数
	private String totalper;//签到排行
	private String todaycount;//今日签到人数
	private String todayper;//今日排名

	/**
	 * Accessor names differ from the fields they touch: getContinueCountDay and
	 * setContinueCountDay use continue_count, and getTotalcount is paired with setTotalCount.
	 */
	public String getContinueCountDay() {
		return continue_count;
	}

	public int getIsShare() {
		return is_share;
	}

	public int getIsSign() {
		return is_sign;
	}

	public String getTodayCount() {
		return todaycount;
	}

	public String getTodayPer() {
		return todayper;
	}

	public String getTotalPer() {
		return totalper;
	}

	public String getTotalcount() {
		return totalcount;
	}


	public void setContinueCountDay(String continueCountDay) {
		continue_count = continueCountDay;
	}

	public void setIsShare(int isShare) {
		is_share = isShare;
	}

	public void setIsSign(int isSign) {
		is_sign = isSign;
	}

	public void setTodayCount(String todayCount) {
		todaycount = todayCount;
	}

	public void setTodayPer(String todayPer) {
		todayper = todayPer;
	}

	public void setTotalCount(String totalCount) {
		totalcount = totalCount;
	}

	public void setTotalPer(String totalPer) {
		totalper = totalPer;
	}

}
