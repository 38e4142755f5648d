/*
 * EditText whose input is limited by filters built from layout attributes. These are a
 * character-class filter, then either a byte limit or a UTF-16 length limit, plus a watcher that
 * deletes characters while the text has more lines than getMaxLines(). Each filter is appended
 * after the filters already set. Android runs filters in array order, so a later filter sees text
 * already cut by an earlier one. When a limit cuts input, a toast names the limit unless
 * showToastEnabled is false.
 */
package com.dalnezo.makefont.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.StringUtils;

/**
 * @description 输入框过滤器
 */
public class LimitEditText extends AppCompatEditText {
    /**
     * Read from limit_toast with a default of true; the filters and the line watcher check it
     * before showing a toast.
     */
    private boolean showToastEnabled;

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    /**
     * limit_len is the mode given to setTextInputType, where 0 adds no filter. limit_max_bytes is
     * the byte limit, used only when positive and not MAX_VALUE. limit_toast is the toast flag.
     * Without a byte limit the length falls back to getMaxEms(); a negative value there adds no
     * filter.
     */
    private void initAttributes(AttributeSet attrs) {
        int inputType = 0;
        int maxBytes = Integer.MAX_VALUE;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitEditText);
            maxBytes = a.getInt(R.styleable.LimitEditText_limit_max_bytes, Integer.MAX_VALUE);
            showToastEnabled = a.getBoolean(R.styleable.LimitEditText_limit_toast, true);
            inputType = a.getInt(R.styleable.LimitEditText_limit_len, 0);
            a.recycle();
        } else {
            showToastEnabled = true;
        }
        if (inputType != 0) {
            setTextInputType(inputType);
        }
        if (maxBytes > 0 && maxBytes != Integer.MAX_VALUE) {
            setMaxBytes(maxBytes);
        } else {
            setMaxLength(getMaxEms());
        }
        // Always added; it acts only when getMaxLines() is positive.
        addTextChangedListener(new MaxLinesWatcher());
    }

    private void showToastMessage(String message) {
        if (showToastEnabled) {
            ToastUtils.showText(message);
        }
    }

    private void setMaxBytes(int maxBytes) {
        LogUtil.logError("LimitEditText", "setMaxBytes.......maxByteLength:" + maxBytes);
        // Appended, so a type filter set earlier in initAttributes runs before the byte limit.
        InputFilter[] oldFilters = getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        newFilters[newFilters.length - 1] = new ByteLengthFilter(maxBytes);
        if (oldFilters.length > 0) {
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        }
        setFilters(newFilters);
    }

    /**
     * 设置输入类型
     *
     * @param inputType 1、英文；2、中文；3、英文或中文
     */
    private void setTextInputType(int inputType) {
        LogUtil.logError("LimitEditText", "setTextInputType.......inputType:" + inputType);
        InputFilter[] oldFilters = getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        newFilters[newFilters.length - 1] = new InputTypeFilter(inputType);
        if (oldFilters.length > 0) {
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        }
        setFilters(newFilters);
    }

    @Override
    public void setMaxHeight(int maxPixels) {
        super.setMaxHeight(maxPixels);
    }

    /**
     * Negative values are ignored. The first platform LengthFilter found, such as one from
     * android:maxLength, is replaced by a LengthLimitFilter so that over-long input gets a toast.
     * An existing LengthLimitFilter is updated instead, and if neither is present a new one is
     * appended. Only the first match is changed.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength < 0) {
            return;
        }
        LogUtil.logError("LimitEditText", "setMaxLength.......maxLength:" + maxLength);
        InputFilter[] filters = getFilters();
        for (int i = 0; i < filters.length; i++) {
            InputFilter f = filters[i];
            if (f instanceof InputFilter.LengthFilter) {
                LogUtil.logError("LimitEditText", "replace old InputFilter.LengthFilter.......");
                filters[i] = new LengthLimitFilter(maxLength);
                setFilters(filters);
                return;
            } else if (f instanceof LengthLimitFilter) {
                LogUtil.logError("LimitEditText", "replace old LengthFilter.......");
                ((LengthLimitFilter) filters[i]).setMaxLength(maxLength);
                setFilters(filters);
                return;
            }
        }
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        newFilters[newFilters.length - 1] = new LengthLimitFilter(maxLength);
        if (filters.length > 0) {
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
        }
        setFilters(newFilters);
        LogUtil.logError("LimitEditText", "create new LengthFilter.......");
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        super.setMaxWidth(maxPixels);
    }

    public void setShowToast(boolean showToast) {
        this.showToastEnabled = showToast;
    }

    /**
     * Keeps the text within getMaxLines() by deleting one character at cursorPosition and setting
     * the rest back. Typing one char at offset 5 gives cursorPosition 5, so that
     * char is removed. Pasting "abc" at 5 first removes 'c' at 7. If the text is still too long,
     * setText re-enters with start 0 and text equal to lastText, so each pass removes the char one
     * to the left.
     */
    private class MaxLinesWatcher implements TextWatcher {
        private String lastText;

        private int cursorPosition;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (getMaxLines() > 0 && getLineCount() > getMaxLines()) {
                if (before > 0 && start == 0) {
                    if (charSequence.toString().equals(lastText)) {
                        cursorPosition--;
                    } else {
                        // Any other replacement from offset 0, such as setText with new text,
                        // targets its last new char at count - 1.
                        cursorPosition = count - 1;
                    }
                } else {
                    cursorPosition = start + count - 1;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (getMaxLines() > 0 && getLineCount() > getMaxLines()) {
                String text = editable.toString();
                // Joins the text before and after cursorPosition. setText calls this watcher
                // again, which repeats until the line count fits, and setSelection puts the cursor
                // where the removed char was.
                lastText = text.substring(0, cursorPosition) + text.substring(cursorPosition + 1);
                setText(lastText);
                setSelection(cursorPosition);
                showToastMessage("最多" + getMaxLines() + "行");
            }
        }
    }

    /**
     * Counts UTF-16 chars, not code points, so an emoji uses two of maxLength.
     */
    private class LengthLimitFilter implements InputFilter {
        private int maxLength;

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        private LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range dend - dstart is freed. Example: maxLength 10,
            // dest of 8 chars, nothing selected, source "abcd": keep is 2, which is less than 4,
            // so "ab" is kept and the toast shows.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                if (showToastEnabled) showToastMessage("最多" + maxLength + "字");
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged; an empty
                // string rejects it.
                return null;
            }
            keep += start;
            // Keeps a surrogate pair whole. If the cut ends on a high surrogate, that char is
            // dropped too; if this leaves nothing, the input is rejected, in this case without a
            // toast.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            if (showToastEnabled) showToastMessage("最多" + maxLength + "字");
            return source.subSequence(start, keep);
        }
    }

    /**
     * Limits the byte length from String.getBytes(), which uses the platform default charset. With
     * UTF-8, an ASCII letter takes one byte and a CJK char takes three.
     */
    private class ByteLengthFilter implements InputFilter {
        private int maxBytes;
        private final StringBuilder buffer;

        private ByteLengthFilter(int maxByte) {
            this.maxBytes = maxByte;
            this.buffer = new StringBuilder();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // destLen counts all of dest. sourceLen holds the bytes of the range being replaced,
            // which become free again.
            int destLen = dest.toString().getBytes().length;
            int sourceLen = 0;
            if (dend > dstart) {
                sourceLen = dest.subSequence(dstart, dend).toString().getBytes().length;
            }
            //avail用于计算剩余长度
            int avail = maxBytes - destLen + sourceLen;
            // Example: maxBytes 10, dest "abcdefgh" of 8 bytes, nothing replaced: avail is 2. At
            // 10 bytes with no selection, avail is 0 and all input is rejected.
            if (avail <= 0) {
                if (showToastEnabled) showToastMessage("最多" + maxBytes + "字符");
                return "";
            }

            String str = source.subSequence(start, end).toString();
            if (avail >= str.getBytes().length) {
                return null;
            }

            // The shared buffer is emptied on each call.
            buffer.delete(0, buffer.length());
            int len = str.codePointCount(0, str.length());
            int count = 0;
            int cp, i, cSize;
            // Grows a prefix one code point at a time. With avail 4 and "a中b" in UTF-8: "a" is 1
            // byte, so continue; "a中" is 4, equal to avail, so stop with i at 2 and keep "a中".
            // With avail 3, "a中" is 4, which is over, so i backs up to 1 and only "a" is kept.
            for (i = 0; count < len; ) {
                cp = str.codePointAt(i);
                cSize = Character.charCount(cp);
                i += cSize;
                buffer.appendCodePoint(cp);
                byte[] temp = buffer.toString().getBytes();
                if (temp.length < avail) {
                    count++;
                    continue;
                } else if (temp.length > avail) {
                    i -= cSize;
                }
                break;
            }
            if (showToastEnabled) showToastMessage("最多" + maxBytes + "字符");
            return source.subSequence(start, i);
        }
    }

    /**
     * Drops each code point that inputType does not allow and keeps the rest in order.
     */
    private class InputTypeFilter implements InputFilter {
        private final int inputType;
        private final int[] codePointBuffer;

        private InputTypeFilter(int inputType) {
            this.inputType = inputType;
            codePointBuffer = new int[1];
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (inputType != 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String str = source.toString();
                int len = str.length();
                // i walks source and j walks str; both step by the char count of each code point,
                // so a surrogate pair is copied or dropped whole.
                for (int i = 0, j = 0, count; i < len; i += count) {
                    int cp = str.codePointAt(j);
                    count = Character.charCount(cp);
                    j += count;
                    if (inputType == 1) {
                        // 英文
                        if (isAsciiLetter(count, cp)) {
                            builder.append(source, i, i + count);
                        }
                    } else if (inputType == 2) {
                        // 中文
                        if (isValidCodePoint(cp)) {
                            builder.append(source, i, i + count);
                        }
                    } else if (inputType == 3) {
                        // 英文、中文
                        if (isAsciiLetter(count, cp) || isValidCodePoint(cp)) {
                            builder.append(source, i, i + count);
                        }
                    } else {
                        if (showToastEnabled) {
                            ToastUtils.showText("inputType类型暂不支持");
                        }
                        return null;
                    }
                }
                // Example: type 1 with source "a中1" returns "a"; if nothing is allowed, the empty
                // builder rejects the input.
                return builder;
            }
            return null;
        }

        private boolean isAsciiLetter(int charCount, int cp) {
            // Only single-char code points count, and of those only the ASCII letters a-z and A-Z.
            return charCount == 1 && ((cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z'));
        }

        private boolean isValidCodePoint(int cp) {
            // The one-element array is reused to build a one-code-point string, and
            // StringUtils.isCjkOnly decides the result.
            codePointBuffer[0] = cp;
            return StringUtils.isCjkOnly(new String(codePointBuffer, 0, 1));
        }
    }
}
