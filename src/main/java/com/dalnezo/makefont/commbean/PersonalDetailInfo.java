package com.dalnezo.makefont.commbean;

/**
 * Every field is a String, including counts like fensi_count and codes like is_set_pwd ("01"/"02")
 * and follow_state ("0" to "3"). Compare them as text.
 */
public class PersonalDetailInfo {

	/**
	 *	user_img_url	头像地址
	 *	login_name		登录账户
	 *	country_code	国家码
	 *	user_phone		手机号
	 *	user_email		用户邮箱
	 *	ziku_totalcount	作品总数
	 *	pro_totalcount	项目总数
	 *	fensi_count		粉丝数
	 *	follow_count	关注数
	 *	user_name		用户昵称
	 *	user_gender		性别（字符串类型）
	 *	user_sign		签名
	 *	user_address	用户地址
	 *	user_birth		出生日期
	 *	user_tab		个人标签
	 *	common_count	认同数
	 *	is_set_pwd		是否设置密码（01：已设置，02未设置）
	 *	user_id			个人id
	 *	follow_state	关注状态（0：未关注 1：自己  2：已关注 3：相互关注）
	 *	h5_url			H5链接
	 */
	public String user_img_url;
	public String login_name;
	public String country_code;
	public String user_phone;
	public String user_email;
	public String ziku_totalcount;
	public String pro_totalcount;
	public String fensi_count;
	public String follow_count;
	public String user_name;
	public String user_gender;
	public String user_sign;
	public String user_address; //用户地址,
	public String user_birth;
	public String user_tab;
	public String common_count;
	public String is_set_pwd;
	public String follow_state;
	public String h5_url;
	public String user_id;

}
