/*
 * Plain serializable bean for a font's generation status. It carries the status code, two counts,
 * the TTF flag, the name and the read flag in private fields with getters and setters.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;

public class FontStateBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6008844166022276139L;

	/**
	 * status:状态(1生成中、3生成成功、4生成失败
	 * count:作品id
	 * commonCount甲骨字
	 * isTtf是否需要生成ttf(1是、0否)
	 * fontName作品名称
	 * isRead是否已读点赞记录(1下载字库 3点赞)
	 */

	private int status;
	private int count;
	private int commonCount;
	private int isTtf;
	private String fontName;
	private String isRead;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(int commonCount) {
		this.commonCount = commonCount;
	}

	public int getIsTtf() {
		return isTtf;
	}

	public void setIsTtf(int isTtf) {
		this.isTtf = isTtf;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Lists every field and quotes the two string fields.
	 */
	@Override
	public String toString() {
		return "FontStateBean{" +
				"status=" + status +
				", count=" + count +
				", commonCount=" + commonCount +
				", isTtf=" + isTtf +
				", fontName='" + fontName + '\'' +
				", isRead='" + isRead + '\'' +
				'}';
	}
}
