package com.dalnezo.makefont.javaBean;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

/**
 * Observable for data binding, but plain writes to these fields send no change notifications.
 */
public class PersonalCardInfo extends BaseObservable implements Serializable  {
	public String bankUserName; //银行账户名
	public String bankCardNumber; //银行卡号
	public String bank;//银行
	public String email; //邮箱
	public String address; //地址
	public String picZipPath; //图片 下载 zip 文件
}
