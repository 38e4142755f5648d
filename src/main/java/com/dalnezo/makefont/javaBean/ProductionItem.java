/*
 * Describes one published production together with the fonts it shows, its social counters and a
 * local open flag. Its font ID comes from fontListStr, a comma-joined ID list. getFontId takes the
 * first ID from that list, and the default and import checks compare the list against the
 * ModelBaseFont constants. The font's name and deletion state come from the first element of
 * fontList instead.
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductionItem implements Serializable {
	private static final long serialVersionUID = -5921636423022171604L;

	public static class ProductionItemFontInfo  implements Serializable {
		private static final long serialVersionUID = -5921636413022171604L;

		public String date;
		public String fontId;
		public String isPay;
		public String fontImage;
		public String commodityType;
		public String fontName;
		public String zipPath;
		public String price;
		public String ttfUrl;
		public String ttfType;
		public String userId;
		public String userName;
		public String ttfLevel;

		/**
		 * 1删除，0未删除
		 */
		public String isDelete;
		public boolean isBuildIn = false;//是否为内置字库

		/**
		 * 字库自身状态：0正常 1删除
		 */
		public int fontIsDelete;

		/**
		 * Counts as a paid font only when commodityType is "1" and price is none of the spellings
		 * "0", "0.0" or "0.00"; any other price text, including null, counts as paid.
		 */
		public boolean isBuyFont() {
			return "1".equals(commodityType) && !"0".equals(price) && !"0.0".equals(price) && !"0.00".equals(price);
		}

		/**
		 * true 彩色字体
		 */
		public boolean isColorFont() {
			return "1".equals(ttfType);
		}
	}

	public String clickCount;

	public String productionSize;
	public String author;
	/**
	 * 点赞数
	 */
	public int goodCount = -1;
	/**
	 * 是否点赞，0未点赞，1点赞
	 */
	public String isGood = null;
	public int shareCount;

	public String zipPath;
	public String bigPic;
	public String squarePic;
	/**
	 * 缩略图
	 */
	public String surfacePic;
	public String productionId;

	/**
	 * 作品名称
	 */
	public String productionName;
	public String modelId;

	public String actId;

	/**
	 * 展示用字库
	 */
	public ArrayList<ProductionItemFontInfo> fontList;
	/**
	 * 作品发布者ID
	 */
	public String userId;
	/**
	 * 字库ID拼接，后台用逗号隔开，我取了前面一个
	 */
	public String fontListStr;

	public String userImageUrl;

	/**
	 * 作品图片显示用
	 */
	public String fontShowImage;

	public ArrayList<JavaUseFontPageData.FontProductInfo> recommendProductionList;

	/**
	 * 是否删除作品
	 */
	public String isDelete;

	/**
	 * 举报状态，0未举报，1已举报
	 */
	public String report;
	/**
	 * 作品发布者用户名
	 */
	public String userName;
	/**
	 * 作品最后修改时间
	 */
	public String updateDate;
	/**
	 * 1已关注，0未关注
	 */
	public String userFollowState;

	public String getFontShowPic() {
		return fontShowImage;
	}

	/**
	 * true开始，false暂停
	 */
	private boolean isOpen = false;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean open) {
		isOpen = open;
	}

	/**
	 * Matches only when the whole list is exactly "-1". A list such as "-1,5" does not match,
	 * although getFontId returns "-1" for it.
	 */
	public boolean isDefaultFont() {
		return ModelBaseFont.DEFAULT_FONT_ID.equals(fontListStr);
	}

	public boolean isImportFont() {
		return ModelBaseFont.IMPORT_FONT_ID.equals(fontListStr);
	}

	/**
	 * 获取ID，逗号拼接,取第一个字库ID，不为空
	 */
	public String getFontId() {
		// When CharSequenceUtil reports the list empty, returns the default ID "-1"; otherwise
		// "12,34" gives "12" and "12" gives "12".
		if (CharSequenceUtil.isEmpty(fontListStr)) {
			return ModelBaseFont.DEFAULT_FONT_ID;
		} else {
			if (fontListStr.contains(",")) {
				String[] array = fontListStr.split(",");
				return array[0];
			} else {
				return fontListStr;
			}

		}
	}

	/**
	 * Reads only the first font entry, and returns "" when the list is null or empty.
	 */
	public String getFontName() {
		if (fontList != null && fontList.size() > 0) {
			return fontList.get(0).fontName;
		}
		return "";
	}

	/**
	 * Reads the font's own fontIsDelete flag rather than isDelete, and treats a null or empty list
	 * as not deleted.
	 */
	public boolean isFontDeleted() {
		if (null != fontList && fontList.size() > 0) {
			return 1 == fontList.get(0).fontIsDelete;
		}
		return false;
	}
}
