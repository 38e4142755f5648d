/*
 * Wraps a response in an int result code, a message and a payload of generic type T. A result of 0
 * is the only code that counts as success.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ResultInfo<T> implements Serializable {
	private static final long serialVersionUID = -5961119063063639624L;
	private int result;
	private String msg;
	private T info;

	/**
	 * Private, so code outside this class cannot create instances with new.
	 */
	private ResultInfo() {
	}

	public T getInfo() {
		return info;
	}

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Returns true only for result 0. A new instance whose result was never set also holds 0, so
	 * it counts as success, while codes such as 1 or -1 do not.
	 */
	public boolean isResultOk() {
		if (result == 0) {
			return true;
		}
		return false;
	}

	public void setInfo(T info) {
		this.info = info;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "ResultInfo{"
				+ "result=" + result
				+ ", msg='" + msg + '\''
				+ ", info=" + info
				+ '}';
	}
}
