/*
 * Span that carries a font name for a range, with type code 4; the name is stored as given, with
 * no check for null or empty.
 */
package com.samsung.android.sdk.pen.document.textspan;

public final class SpenFontNameSpan extends SpenTextSpanBase {
	private String mName = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public SpenFontNameSpan() {
		super(4);
	}

	public SpenFontNameSpan(int startIndex, int endIndex, int spanFlag, String name) {
		super(4, startIndex, endIndex, spanFlag);
		mName = name;
	}
}
