/*
 * Null-tolerant emptiness tests: both null and zero length count as empty.
 */
package com.dalnezo.makefont.util2;

public final class CharSequenceUtil {
    public static boolean isEmpty(final CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence cs) {
        return cs != null && cs.length() > 0;
    }
}
