/*
 * Span that turns underline on or off over a range, with type code 7; it stays enabled unless the
 * full constructor or the setter passes false.
 */
package com.samsung.android.sdk.pen.document.textspan;

public final class SpenUnderlineSpan extends SpenTextSpanBase {
	private boolean mUnderline = true;

	public boolean isUnderlineStyleEnabled() {
		return mUnderline;
	}

	public void setUnderlineStyleEnabled(boolean enabled) {
		mUnderline = enabled;
	}

	public SpenUnderlineSpan() {
		super(7);
	}

	public SpenUnderlineSpan(int startIndex, int endIndex, int spanFlag, boolean enabled) {
		super(7, startIndex, endIndex, spanFlag);
		mUnderline = enabled;
	}
}
