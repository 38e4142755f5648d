/*
 * Span that turns italic on or off over a range, with type code 6; it is true by default, and the
 * full constructor takes the flag from its last argument.
 */
package com.samsung.android.sdk.pen.document.textspan;

public final class SpenItalicSpan extends SpenTextSpanBase {
	private boolean mItalic = true;

	public boolean isItalicStyleEnabled() {
		return mItalic;
	}

	public void setItalicStyleEnabled(boolean enabled) {
		mItalic = enabled;
	}

	public SpenItalicSpan() {
		super(6);
	}

	public SpenItalicSpan(int startIndex, int endIndex, int spanFlag, boolean enabled) {
		super(6, startIndex, endIndex, spanFlag);
		mItalic = enabled;
	}
}
