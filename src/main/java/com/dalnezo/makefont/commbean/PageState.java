package com.dalnezo.makefont.commbean;

public class PageState {

	/**
	 * The numbers in the comments match ordinal(), so reordering the constants changes them.
	 */
	public static enum PageStates{
		Normal,//0，默认状态
		Empty,//1，数据为空的状态
		Error,//2， 返回数据有错
		NetError,//3，没网的状态 与返回数据有错区别


		Loading//4，页面加载时候
	}
	
}
