/*
 * Holds the id and name of one template.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ModelBean implements Serializable{
	public int model_id;
	public String model_name;
}
