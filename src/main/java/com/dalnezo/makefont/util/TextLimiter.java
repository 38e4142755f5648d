package com.dalnezo.makefont.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commview.ToastUtils;

public class TextLimiter {
    public interface LimitCallback {
        void onChanged();
    }

    public String lastValidText = "";

    private static int countChars(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.matches("[\u0391-\uffe5]")) {
                // 如果是中文则占两个字符
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * Returns the longest prefix whose weighted length fits in length. For example, "中文a" with
     * length 4 reaches 2, 4, then 5 > 4, and gives "中文". It returns "" when the whole text already
     * fits.
     */
    private static String truncateByLength(String text, int length) {
        String chinese = "[\u0391-\uffe5]";
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                len += 2;
            } else {
                len += 1;
            }
            if (len > length) {
                return text.substring(0, i);
            }
        }
        return "";
    }

    public void attachLimitWatcher(final Context context, final EditText editText, final String limitMsg,
                                   final int maxLength, final TextView remainView, final LimitCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String value = s.toString();
                    LogUtil.logInfo("-------------------", "value=" + value);
                    int length = TextLimiter.countChars(value);
                    LogUtil.logInfo("-------------------", "length=" + length);
                    LogUtil.logInfo("-------------------", "sBefore=" + lastValidText);
                    if (length > maxLength) {
                        // Calling setText here runs this watcher again with lastValidText. That
                        // text was within maxLength, or is "", so the second pass does not revert
                        // again.
                        editText.setText(lastValidText);
                        editText.setSelection(lastValidText.length());
                        ToastUtils.showWithDuration(context, limitMsg, ToastUtils.defaultDuration);
                        return;
                    }
                    // 未超过最大内容，进行剩余内容长度显示
                    if (remainView != null) {
                        LogUtil.logInfo("", "leftCount=" + (maxLength - length) / 2);
                        // The remaining count is shown in two-unit steps, and integer division
                        // truncates it. With maxLength 20, length 15 shows 2, and length 19 shows
                        // 0 in red.
                        remainView.setTextColor((maxLength - length) / 2 <= 0 ? 0xffff0000 : 0xff999999);
                        remainView.setText((maxLength - length) / 2 + "");
                    }
                    lastValidText = value;
                    if (length > maxLength) {
                        String newText = truncateByLength(value, maxLength);
                        LogUtil.logDebug("", "new value=" + newText);
                        editText.setText(newText);
                        try {
                            editText.setSelection(newText.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (limitMsg != null) {
                            ToastUtils.showWithDuration(context, limitMsg, ToastUtils.defaultDuration);
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every change, including the change made when an over-long edit is
            // reverted.
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onChanged();
                }
            }

        });

    }

}
