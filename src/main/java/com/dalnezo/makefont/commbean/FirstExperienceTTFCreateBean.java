package com.dalnezo.makefont.commbean;

public class FirstExperienceTTFCreateBean {

	/**
	 * Carries only the result string.
	 */
	public String result;

}
