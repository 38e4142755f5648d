/*
 * Alignment paragraph attribute that stores one ALIGN value for a text range, with paragraph type
 * code 3.
 */
package com.samsung.android.sdk.pen.document.textspan;

import com.samsung.android.sdk.pen.util.SpenError;

public final class SpenAlignmentParagraph extends SpenTextParagraphBase {
	public static final int ALIGN_BOTH = 3;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	private int mAlign = 0;
	
	public SpenAlignmentParagraph() {
		super(3);
	}

	public int getAlignment() {
		return mAlign;
	}

	public void setAlignment(int align) {
		// Only 0 to 3, the values of the ALIGN constants, pass this check; 4 or -1 goes to
		// SpenError with code 7.
		if (align < 0 || align > 3) {
			SpenError.ThrowUncheckedException(7);
		}
		mAlign = align;
	}
	
	public SpenAlignmentParagraph(int startIndex, int endIndex, int align) {
		super(3, startIndex, endIndex);
		// Java runs super first, so the base receives the indices before this check; equal indices
		// pass.
		if (startIndex > endIndex) {
			SpenError.ThrowUncheckedException(3);
		}
		if (align < 0 || align > 3) {
			SpenError.ThrowUncheckedException(7);
		}
		mAlign = align;
	}
}
