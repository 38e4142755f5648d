/*
 * Formats and parses numbers, converting ints to and from digit strings in bases up to 36 and
 * falling back to zero on bad input.
 */
package com.dalnezo.makefont.util;

import android.text.TextUtils;

public class NumberUtils {
    /**
     * The index is the digit value, so only uppercase letters are recognized as digits above 9.
     */
    static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    public static String formatCount(int count) {
        if (count <= 0) {
            return "";
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Counts of 10000 or more are shown in tens of thousands with one truncated decimal: 12345
        // / 1000 is 12, and / 10.0 gives 1.2, so the result is "1.2W".
        return ((((double) (count / 1000)) / 10.0d) + "") + "W";
    }

    /**
     * radix must be 2 to 36 to index DIGITS, and 32 slots hold any 32-bit value even in base 2. For
     * example, 255 in base 16 gives "FF".
     */
    public static String toRadixString(int d, int radix) {
        int binsize = 32;
        char[] value = new char[32];
        long j = d;
        if (d < 0) {
            // Adding 2^32 reads a negative value as its unsigned 32-bit pattern, so -1 in base 16
            // gives "FFFFFFFF".
            j += 4294967294L + 2;
        }
        while (j / radix > 0) {
            binsize--;
            value[binsize] = DIGITS[(int) (j % radix)];
            j = j / radix;
        }
        int binsize2 = binsize - 1;
        // The loop stops before the leading digit, which is written here; for 0 that makes the
        // result "0".
        value[binsize2] = DIGITS[(int) (j % radix)];
        return new String(value, binsize2, 32 - binsize2);
    }

    public static float parseFloatOrZero(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLongOrZero(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long fromRadixString(String value, int radix) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        int length = value.length();
        char[] chars = new char[length];
        value.getChars(0, value.length(), chars, 0);
        long d = 0;
        for (int i = 0; i < length; i++) {
            int j = 0;
            while (j < DIGITS.length && DIGITS[j] != chars[i]) {
                j++;
            }
            // characters outside DIGITS add nothing
            if (j < DIGITS.length) {
                // Each digit is weighted by radix to the power of its position from the right, so
                // "FF" in base 16 is 15*16 + 15 = 255.
                d = (long) (d + (j * Math.pow(radix, (length - i) - 1)));
            }
        }
        return d;
    }
}
