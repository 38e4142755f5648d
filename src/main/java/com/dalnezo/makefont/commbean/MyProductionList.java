/*
 * Holds a paged list of production beans with a message and a result.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProductionList implements Serializable {

	public String msg;
	public String result;
	/**
	 * Starts at -1 rather than 0 unless it is assigned.
	 */
	public int total_count = -1; 
	public ArrayList<ProductionBean> info;
}
