/*
 * Wraps the list of font entries returned as one serializable result.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class FontList implements Serializable {

	private static final long serialVersionUID = -3537464347500269992L;
	public List<FontListItem> zk;
}
