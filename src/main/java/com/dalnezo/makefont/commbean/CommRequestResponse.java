/*
 * Reply with a string result and a completion count; isSuccess is true only when result equals
 * "0", so null or any other value counts as failure.
 */
package com.dalnezo.makefont.commbean;

public class CommRequestResponse {
	public String result;
	public int complete_count;
	
	private static final String RESULT_SUCCESS = "0";
	private static final String RESULT_FAIL = "1";
	
	public boolean isSuccess() {
		if (RESULT_SUCCESS.equals(result)) {
			return true;
		}
		return false;
	}
}
