/*
 * Serializable holder for one list of font items.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FontItemList implements Serializable{
	public ArrayList<FontItem> fontList; 
}
