/*
 * Pretty-prints JSON text for display: first each backslash-u escape with four hex digits becomes
 * the character it encodes, then one pass breaks lines after opening brackets and commas and
 * before closing brackets, indenting one tab per nesting level. Nothing is parsed or validated, so
 * malformed input is still reformatted character by character.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class JsonFormatter {

    /**
     * Zero or a negative level yields an empty string, so an unmatched closing bracket doesn't
     * fail here.
     */
    private String makeIndent(int indentLevel) {
        StringBuilder indentBuilder = new StringBuilder();
        for (int i = 0; i < indentLevel; ++i) {
            indentBuilder.append("\t");
        }
        return indentBuilder.toString();
    }

    // 匹配unicode值
    private boolean matchesHexEscape(String pattren, String target) {
        if (!TextUtils.isEmpty(target) && target.startsWith("\\u") && target.length() >= 6) {
            return Pattern.matches(pattren, target.substring(2, 6));
        }
        return false;
    }

    //  把unicode解码出来
    private String decodeUnicodeEscapes(String json) {
        String hexPattren = new StringBuilder().append("[0-9a-fA-F]")
                .append("[0-9a-fA-F]")
                .append("[0-9a-fA-F]")
                .append("[0-9a-fA-F]")
                .toString();
        StringBuilder decoded = new StringBuilder();
        int length = json.length();
        int pos = 0;
        while (pos < length) {
            // Takes six characters, or the rest of the text near its end, so an escape in the last
            // six positions is still decoded; otherwise one character is copied and pos moves by
            // one.
            String target = json.substring(pos, pos < length - 6 ? pos + 6 : length);
            if (matchesHexEscape(hexPattren, target)) {
                decoded.append(decodeHexChar(target));
                pos += 6;
            } else {
                decoded.append(json, pos, ++pos);
            }
        }
        return decoded.toString();
    }

    //  将unicode转换成文字
    private String decodeHexChar(String hexString) {
        // Four hex digits give at most 0xFFFF, so the cast to char loses nothing; each half of a
        // surrogate pair is decoded on its own.
        char hexToCharValue = (char) Integer.decode("0x" + hexString.substring(2, 6)).intValue();
        return String.valueOf(hexToCharValue);
    }

    // 格式化解析
    public String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            // Null or empty input gives null, not an empty string.
            return null;
        }
        // Decoding runs before formatting, so an escape that decodes to a quote is then taken as
        // the end of its string.
        json = decodeUnicodeEscapes(json);
        StringBuilder builder = new StringBuilder();
        int indentLevel = 0;
        // Inside a string value brackets and commas are text; only an unescaped quote ends it.
        boolean inString = false;
        boolean escaped = false;
        // 遍历所有字符
        for (int i = 0; i < json.length(); ++i) {
            // indentLevel above zero means something was already appended, so reading the
            // builder's last character can't fail.
            char c = json.charAt(i);
            // 如果有缩进
            if (indentLevel > 0 && '\n' == builder.charAt(builder.length() - 1)) {
                // 加缩进
                builder.append(makeIndent(indentLevel));
            }
            if (c == '"' && !escaped) {
                inString = !inString;
            }
            // A second backslash clears the flag, so in backslash, backslash, quote the quote ends
            // the string.
            escaped = inString && c == '\\' && !escaped;
            // 判断字符是否是特殊字符
            switch (inString ? '"' : c) {
                case '{':
                case '[':
                    builder.append(c);
                    builder.append("\n");
                    indentLevel++;
                    break;
                case ',':
                    builder.append(c);
                    builder.append("\n");
                    break;
                // Example: {"a":[1,2]} gives "{", tab "a":[, two tabs 1 with a comma, two tabs 2,
                // tab ], then "}", each on its own line.
                case '}':
                case ']':
                    builder.append("\n");
                    indentLevel--;
                    builder.append(makeIndent(indentLevel));
                    builder.append(c);
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString();
    }
}
