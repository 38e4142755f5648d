/*
 * Span that carries an int color for a range, with type code 1; the color keeps its initial value
 * until setColor or the full constructor replaces it.
 */
package com.samsung.android.sdk.pen.document.textspan;

public final class SpenForegroundColorSpan extends SpenTextSpanBase {
	private int mColor = -16777216;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public SpenForegroundColorSpan() {
		super(1);
	}

	public SpenForegroundColorSpan(int startIndex, int endIndex, int spanFlag, int color) {
		super(1, startIndex, endIndex, spanFlag);
		mColor = color;
	}
}
