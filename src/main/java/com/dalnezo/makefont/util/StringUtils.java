package com.dalnezo.makefont.util;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Byte i is XORed with key byte i mod key length, e.g. 5 data bytes with a 2-byte key use key
     * bytes 0,1,0,1,0; since XOR is its own inverse the same key turns the bytes back.
     */
    public static String xorToString(byte[] encBytes, String keyStr) {
        Charset charset = Charset.forName("UTF-8");
        byte[] keyBytes = keyStr.getBytes(charset);
        byte[] decBytes = new byte[encBytes.length];
        for (int i = 0; i < encBytes.length; i++) {
            decBytes[i] = (byte) (encBytes[i] ^ (keyBytes[i % keyBytes.length]));
        }
        return new String(decBytes, charset);
    }

    /**
     * Positive when targetVersion is newer, negative when older, 0 when equal; the magnitude is a
     * difference, not just 1. A null version ranks below any non-null one.
     */
    public static int compareVersions(String targetVersion, String curVersion) {

        if (targetVersion == null && curVersion == null) {
            return 0;
        }

        if (targetVersion == null) {
            return -1;
        }

        if (curVersion == null) {
            return 1;
        }

        // Runs of non-alphanumerics separate the parts, e.g. "1.10-beta" gives ["1", "10",
        // "beta"].
        String[] targetItems = targetVersion.split("[^a-zA-Z0-9]+");
        String[] curItems = curVersion.split("[^a-zA-Z0-9]+");

        int shortLen = Math.min(targetItems.length, curItems.length);
        // Going up to shortLen inclusive lets the length checks decide prefix cases: "1.2" against
        // "1.2.1" reaches i = 2 with the target exhausted and returns -1.
        for (int i = 0; i <= shortLen; i++) {
            if (i == targetItems.length) {
                if (i == curItems.length) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (i == curItems.length) {
                return 1;
            }

            // Parts that don't parse as int stay at MAX_VALUE, so a number ranks below a word:
            // "1.2" vs "1.beta" gives 2 - 2147483647, negative. Parts never carry a minus sign
            // after the split.
            int targetItemNum = Integer.MAX_VALUE;
            int curCmpNum = Integer.MAX_VALUE;

            try {
                targetItemNum = Integer.parseInt(targetItems[i]);
            } catch (Exception e) {
                ;
            }

            try {
                curCmpNum = Integer.parseInt(curItems[i]);
            } catch (Exception e) {
                ;
            }

            // Numeric compare makes "1.10" newer than "1.9" (10 - 9 = 1).
            if (targetItemNum != curCmpNum) {
                return targetItemNum - curCmpNum;
            }

            // Reached when both numbers match, e.g. two words ("alpha" < "beta") or "01" against
            // "1", where the text compare ranks "01" lower.
            int cmpValue = targetItems[i].compareTo(curItems[i]);
            if (cmpValue != 0) {
                return cmpValue;
            }
        }

        return 0;
    }

    /**
     * Any char from a surrogate pair, and U+FFFE or U+FFFF, counts as non-printable, so text with
     * an emoji returns true; a null s throws.
     */
    public static boolean hasNonPrintable(String s) {
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            if (!isPrintableChar(c)) return true;
        }
        return false;
    }

    /**
     * isSignedInteger also accepts "", "+" or "-", and digits past int range pass it too; parseInt
     * rejects those, giving 0, e.g. "99999999999" -> 0 while "+12" -> 12.
     */
    public static int parseIntOrZero(String numStr) {
        if (!TextUtils.isEmpty(numStr) && isSignedInteger(numStr)) {
            try {
                return Integer.parseInt(numStr);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Each char must lie in U+4E00 to U+9FEF or U+3400 to U+4DB5; an empty string returns true,
     * and supplementary ideographs fail because their surrogate halves are checked one by one.
     */
    public static boolean isAllCjkIdeographs(String s) {
        int i = 0;
        for (i = 0; i < s.length(); i++) {
            String character = s.substring(i, i + 1);
            if (!character.matches("[\u4e00-\u9fef]") && !character.matches("[\u9fa6-\u9fef]") && !character.matches
                    ("[\u3400-\u4db5]")) {
                return false;
            }
        }
        return true;
    }

    /**
     * NUL, tab, LF and CR are the only accepted chars below U+0020; the surrogate block U+D800 to
     * U+DFFF is excluded.
     */
    private static boolean isPrintableChar(char c) {
        return c == 0 || c == 0x9 /*\t*/ ||
                c == 0x000a /*\n*/ ||
                c == 0x000d /*\r*/ ||
                (c >= 0x0020 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD);
    }

    /**
     * 是否包含汉字
     *
     * @param str 为null时返回false
     * @return 包含返回true
     */
    public static boolean containsCjk(String str) {
        if (str == null) return false;
        // Matches if any single char in U+4E00 to U+9FBF appears, e.g. "abc中" -> true; this range
        // ends below the U+9FEF used by isCjkOnly.
        final String regex = "[\\u4E00-\\u9FBF]+";
        return Pattern.compile(regex).matcher(str.trim()).find();
    }

    /**
     * 是否都是汉字
     *
     * @param str 为null时返回false
     * @return 都是汉字返回true
     */
    public static boolean isCjkOnly(String str) {
        if (str == null) return false;
        // "+" needs at least one char, so "" returns false, unlike isAllCjkIdeographs, and the
        // U+3400 block is not accepted here.
        final String regex = "[\u4e00-\u9fef]+";
        return str.matches(regex);
    }

    /**
     * Compiles the pattern on every call.
     */
    private static boolean matchesPattern(String regex, String input) {
        return Pattern.compile(regex).matcher(input).matches();
    }

    public static boolean isAlphaOnly(String s) {
        if (s == null) return false;
        final String regex = "[a-zA-Z]+";
        return s.matches(regex);
    }

    public static boolean isDigitsOnly(String s) {
        if (s == null) return false;
        final String regex = "[0-9]+";
        return s.matches(regex);
    }

    public static boolean isSignedInteger(String numStr) {
        // "*" allows zero digits, so "", "+" and "-" match; parseIntOrZero relies on parseInt to
        // reject them.
        final String regex = "^[-\\+]?[\\d]*$";
        return Pattern.compile(regex).matcher(numStr).matches();
    }

    public static boolean isAlphanumeric(String s) {
        final String regex = "^[a-zA-Z0-9]+$";
        return s.matches(regex);
    }

    public static boolean isPhoneNumber(String s) {
        // Eleven digits starting with 1, e.g. "13800138000" matches and "23800138000" or a
        // 10-digit string does not.
        final String regex = "^((1[0-9][0-9]))\\d{8}$";
        return matchesPattern(regex, s);
    }

    /**
     * 根据字符宽度截取文本(没有截取时无...)
     *
     * @param text         原文本
     * @param retToTextLen 最大宽度，全角字符计2
     * @return 截取后的文本
     */
    public static String truncateToWidth(String text, int retToTextLen) {

        // Chars in U+0391 to U+FFE5 count 2, others 1. With width 5, "ab中文" sums 1, 2, 4, 6; at 6
        // > 5 it returns "ab中...", so the "..." is added past the limit.
        if (TextUtils.isEmpty(text)) return "";

        int newLen = 0;
        String v;

        for (int i = 0; i < text.length(); i++) {
            int next = i + 1;
            v = text.substring(i, next);
            if (v.matches("[\u0391-\uFFE5]")) {
                newLen += 2;
            } else {
                newLen++;
            }
            if (newLen > retToTextLen) {
                v = text.substring(0, i) + "...";
                LogUtil.logWarning("",
                        "v=" + v);
                return v;
            }
        }
        return text;
    }

    /**
     * toChineseNumeral calls this only below 20: 7 -> 七, 10 -> 十, 15 -> 十五.
     */
    public static String toChineseTens(int n) {

        if (n < 10) {
            return digitToChinese(n);
        } else if (n == 10) {
            return "十";
        } else {
            return "十" + digitToChinese(n - 10);
        }
    }

    /**
     * Converts digit by digit without place values, e.g. 105 -> 一零五; a negative number throws
     * NumberFormatException on the '-' sign.
     */
    public static String digitToChinese(int number) {

        String[] chineseNumerals = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

        StringBuilder chineseString = new StringBuilder();
        char[] chineseDigits = String.valueOf(number).toCharArray();
        for (char chineseDigit : chineseDigits) {
            chineseString.append(chineseNumerals[Integer.parseInt("" + chineseDigit)]);
        }
        return chineseString.toString();
    }

    /**
     * From 20 up only the first two digits are read, so two-digit input gives 20 -> 二十 and 47 ->
     * 四十七.
     */
    public static String toChineseNumeral(int number) {

        if (number < 20) {
            return toChineseTens(number);
        }

        char[] digitArr = String.valueOf(number).toCharArray();
        if (digitArr[1] == '0') {
            return StringUtils.digitToChinese(Integer.parseInt("" + digitArr[0])) + "十";
        } else {
            return StringUtils.digitToChinese(Integer.parseInt("" + digitArr[0])) + "十" +
                    StringUtils.digitToChinese(Integer.parseInt("" + digitArr[1]));
        }
    }

    /**
     * Puts a newline between chars but not after the last, e.g. "abc" -> "a\nb\nc"; chars are
     * split individually, surrogate pairs included.
     */
    public static String joinWithNewlines(String text) {
        StringBuilder newText = new StringBuilder();

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            newText.append(chars[i]);

            if (i == chars.length - 1) {
                continue;
            }
            newText.append("\n");
        }
        return newText.toString();
    }

    public static String formatTwoDecimals(float value) {
        // Rounds half-up at two places, then String conversion of the double drops trailing zeros,
        // e.g. 3.14159f -> "3.14" and 2.5f -> "2.5", padded below.
        String s = "" + new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // pad a single fractional digit to two, e.g. "1.5" -> "1.50"
        return s.endsWith(".0") || s.contains(".") && s.substring(s.indexOf(".")).length() == 2 ? s + "0" : s;
    }

    /**
     * Returns 0 for empty or unparsable input, printing the stack trace in the second case; "1e3"
     * parses to 1000.
     */
    public static float parseFloatSafe(String numStr) {

        if (TextUtils.isEmpty(numStr)) return 0f;

        try {
            return Float.parseFloat(numStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0f;
    }

    public static String toUnicodeEscape(String s) {
        StringBuilder escapedSequences = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            escapedSequences.append("\\u");
            String hexString = Integer.toHexString(ch).toUpperCase();
            escapedSequences.append(hexString);
        }
        return escapedSequences.toString();
    }

    public static String fromUnicodeEscape(String s) {
        StringBuilder unicodeString = new StringBuilder();
        String[] unicodeSequences = s.split("\\\\u");
        for (int i = 1; i < unicodeSequences.length; i++) {
            int unicodeValue = Integer.parseInt(unicodeSequences[i], 16);
            char ch = (char) unicodeValue;
            unicodeString.append(ch);
        }
        return unicodeString.toString();
    }

    /**
     * Same loop as xorToString but returns the raw bytes without decoding.
     */
    public static byte[] xorBytes(byte[] encBytes, String keyStr) {
        byte[] keyBytes = keyStr.getBytes(Charset.forName("UTF-8"));
        byte[] decBytes = new byte[encBytes.length];
        for (int i = 0; i < encBytes.length; i++) {
            decBytes[i] = (byte) (encBytes[i] ^ (keyBytes[i % keyBytes.length]));
        }
        return decBytes;
    }

    public static String xorStrings(String originalString, String keyStr) {

        Charset charset = Charset.forName("UTF-8");
        // Encodes as UTF-8 and hands the bytes to xorToString, which decodes the XOR result as
        // UTF-8 again.
        byte[] encBytes = originalString.getBytes(charset);
        return xorToString(encBytes, keyStr);
    }

    /**
     * On API 24 and above, parse with FROM_HTML_MODE_COMPACT
     *
     * @param source html text
     * @return parsed text
     */
    public static CharSequence fromHtmlCompat(String source) {
        // The two-argument overload exists only from API 24, so older devices take the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Joins up to the last five entries, newest first: [a, b, c, d, e, f, g] -> "g,f,e,d,c"; null
     * or empty gives "".
     */
    public static String joinRecent(ArrayList<String> words) {
        String p = "";
        if (words != null && words.size() > 0) {
            for (int i = words.size() - 1; i >= 0; i--) {
                if (words.size() - i <= 5) {
                    if (i == words.size() - 1) {
                        p += words.get(i);
                    } else {
                        p += "," + words.get(i);
                    }
                } else {
                    break;
                }
            }
        }
        return p;
    }

}
