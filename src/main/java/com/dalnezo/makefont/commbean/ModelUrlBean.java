/*
 * Holds a template name and its URL.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ModelUrlBean implements Serializable{
	public String url;
	public String model_name;
}
