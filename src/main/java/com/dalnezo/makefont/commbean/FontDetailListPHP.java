/*
 * Holds a list of FontDetailItemPHP entries in a public field that is null until assigned.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class FontDetailListPHP {
	public List<FontDetailItemPHP> zikulist;
}
