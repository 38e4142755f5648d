/*
 * Span that turns bold on or off over a range, with type code 5; it is enabled by default, and the
 * full constructor sets it from its flag.
 */
package com.samsung.android.sdk.pen.document.textspan;

public final class SpenBoldSpan extends SpenTextSpanBase {
	private boolean mBold = true;

	public boolean isBoldStyleEnabled() {
		return mBold;
	}

	public void setBoldStyleEnabled(boolean enabled) {
		mBold = enabled;
	}

	public SpenBoldSpan() {
		super(5);
	}

	public SpenBoldSpan(int startIndex, int endIndex, int spanFlag, boolean enabled) {
		super(5, startIndex, endIndex, spanFlag);
		mBold = enabled;
	}
}
