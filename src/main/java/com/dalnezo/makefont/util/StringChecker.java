/*
 * True for null or zero-length text; text made only of spaces counts as not empty.
 */
package com.dalnezo.makefont.util;

public class StringChecker {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
