/*
 * Describes one template by id, name, state, URL, content and author.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

	public class MovableTemplateBean implements Serializable{
	public int model_id;
	public String model_name;
	public int state;
	public String model_url;//给人做好的项目地址
	public String content;
	public String model_author;

}
