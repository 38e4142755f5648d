package com.dalnezo.makefont.commbean;

/**
 * result carries one of the two-digit codes listed below, as a string.
 */
public class LoginUpdatePersonalInfoResponse {
//	01 修改成功
//	02 手机号码已被绑定
//	03 请输入登录密码
//	04 登录名已存在
//	05 邮箱已被使用

	public String result;
}
