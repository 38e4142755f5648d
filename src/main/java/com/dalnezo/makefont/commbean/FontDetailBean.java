/*
 * Wraps a single FontListItem in info, its only field, through a getter and setter; it is null
 * until set.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class FontDetailBean implements Serializable {

	private static final long serialVersionUID = -8984893343596463237L;
	private FontListItem info;

	public FontListItem getInfo() {
		return info;
	}

	public void setInfo(FontListItem info) {
		this.info = info;
	}
}
