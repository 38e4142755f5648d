package com.dalnezo.makefont.commbean;

/**
 * code holds two-digit strings such as "09", so a bare 9 would not match the values listed below.
 */
public class LoginPhoneResponse {
	public String	user_img_url;//登录用户头像
	public String	user_id;//用户id
	public String	user_name;//用户昵称
	public String	login_name;//登入用户名
	public String	code;//结果
	//01 用户名或密
	//02 账号状态正常
	//09 账号不存在，跳转注册界面
	//04 账号绑定手机一致
	//05因为已经绑定过手机了，，不会再返回05了
	//03 账号绑定手机不一致（第一次登录，后台检测到没有绑定过手机，该账号未冻结）
	//07 账号被冻结（用户第一次登录，后台检测到没有绑定过手机，该账号被冻结）
	public String msg;//消息
	public String	is_new;//1是2否
	public String	is_phone_reg;//1
	//是，代表通过手机号验证且绑定成功,成功登录
	//0无绑定手机
	//2者代表该账号已绑定手机了，但是登录的手机和绑定的手机不同

}
