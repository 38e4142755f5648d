/*
 * Font size span with type code 3; the setter and the full constructor both send negative sizes to
 * SpenError with code 3.
 */
package com.samsung.android.sdk.pen.document.textspan;

import com.samsung.android.sdk.pen.util.SpenError;

public final class SpenFontSizeSpan extends SpenTextSpanBase {
	private float mSize = 0.0f;

	public float getSize() {
		return mSize;
	}

	public void setSize(float size) {
		// Zero passes this check and is also the default size.
		if (size < 0.0f) {
			SpenError.ThrowUncheckedException(3);
		}
		mSize = size;
	}

	public SpenFontSizeSpan() {
		super(3);
	}

	public SpenFontSizeSpan(int startIndex, int endIndex, int spanFlag, float size) {
		super(3, startIndex, endIndex, spanFlag);
		if (size < 0.0f) {
			SpenError.ThrowUncheckedException(3);
		}
		mSize = size;
	}
}
