/*
 * Holds the hot and new font lists as items with raw string fields. The item helpers read "1" as
 * true and any other value, null included, as false.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JavaFontListHotNew implements Serializable {

	/**
	 * Fixed so that serialized lists stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3483757241785039075L;
	public ArrayList<JavaFontListHotNewItem> fontList;

	@Override
	public String toString() {
		return "JavaFontList{" + "data=" + fontList + '}';
	}

	public static class JavaFontListHotNewItem implements Serializable {

		public String actName;
		public int actId;
		public String completeCount;
		public String date;
		public String docId;
		public String downloadCount;
		public String fontId;
		public String isZan;
		public String fontName;
		public String userId;
		public String userName;
		public String userImageUrl;
		public String viewCount;
		public String zanCount;
		public String saleStatus;
		public String isSign;
		public String ttfLevel;
		public ArrayList<JavaFontListHotNewItemImg> showImageList;

		public String showImageUrlInList;

		public boolean isZan() {
			return "1".equals(this.isZan);
		}

		public boolean isSigned(){
			return "1".equals(this.isSign);
		}

		public boolean isForSale(){
			return "1".equals(this.saleStatus);
		}
	}

	/**
	 * Image entry also used by the header's recommended fonts, where file type "25" marks the list
	 * image.
	 */
	public static class JavaFontListHotNewItemImg implements Serializable {

		public String filePath;
		public String fileType;
	}
}
