/*
 * Decodes bytes into a String using a charset given by name.
 */
package com.dalnezo.makefont.util2;

import java.io.UnsupportedEncodingException;

public final class StringDecoder {

    public static String decodeRange(byte[] bytes, int offset, int length, String charset) {
        Args.notNull(bytes, "Input");
        Args.notEmpty(charset, "Charset");
        try {
            return new String(bytes, offset, length, charset);
        } catch (final UnsupportedEncodingException ignore) {
            return new String(bytes, offset, length);
        }
    }

    public static String decode(final byte[] input, final String charset) {
        Args.notNull(input, "Input");
        return decodeRange(input, 0, input.length, charset);
    }
}
