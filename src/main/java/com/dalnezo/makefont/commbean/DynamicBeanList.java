/*
 * Serializable wrapper holding a list of DynamicBean entries under the key zikulist.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicBeanList implements Serializable
{
	public ArrayList<DynamicBean> zikulist;
}
