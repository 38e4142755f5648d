/*
 * Wraps a list of picture entries, each holding a single storage path string.
 */
package com.dalnezo.makefont.javaBean;

import java.util.ArrayList;

public class PicOssPaths {
	public ArrayList<PicOssPath> pics;
	public static class PicOssPath {
		public String osspath;
	}
}
