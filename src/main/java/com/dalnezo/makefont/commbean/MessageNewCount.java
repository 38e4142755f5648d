/*
 * Holds the unread message count for each of four kinds.
 */
package com.dalnezo.makefont.commbean;

public class MessageNewCount {
	public int zan_new;
	public int gz_new; 
	public int assist_new; 
	public int zikumake_new;
	//1--收到辅助输入系统消息--提醒关注
	//2--字库制作通知
	//3--字库下载/喜欢 通知
	/**0或者单独的1，代表没归档所以没变白
	 * 2代表是活动，已经归档只是在录入，不该变白
	 * 3代表是活动，已经归档成功，可以变白了**/
	public String  is_sign;
	public int getTotalNum(){
		// The total is simply the sum of the four counters, so it changes whenever any one of them
		// is reset.
		return zan_new + gz_new + assist_new + zikumake_new;
	}


	public void resetUnreadMsgNum(int type){
		// Type 1 clears assist_new, 2 clears zikumake_new, 3 clears zan_new and 4 clears gz_new.
		// Any other type changes nothing.
		switch (type){
			case 1:
				assist_new = 0;
				break;
			case 2:
				zikumake_new = 0;
				break;
			case 3:
				zan_new = 0;
				break;
			case 4:
				gz_new = 0;
				break;
		}
	}
}
