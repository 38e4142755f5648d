package com.dalnezo.makefont.javaBean;

/**
 * Payee bank details as submitted. Here fontName is the name of the zip archive.
 */
public class PersonalCardInfoSubmitted {
	public String accountName; //银行账户名
	public String accountBank; //开户银行
	public String accountNumber; //个人收款账号
	public String address; //地址
	public String fontName; //压缩包名字
	public String mainCard; //代表字
}
