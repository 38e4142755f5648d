/*
 * Interprets a phone-binding check result code held as a string, turning it into a bound test, an
 * unbound test and an error message.
 */
package com.dalnezo.makefont.commbean;

public class TelCheckResult {
    // 0	手机号码已绑定
    // 1	手机号码未被绑定
    // 2	手机号有误
    // 3	操作失败，服务器异常
    public String result;

    /**
     * Prefixing with "" turns a null result into "null", so a null code falls through to the
     * unknown-error text instead of throwing. Codes 0 and 1 also get that text.
     */
    public String getErrorInfo() {
        if (("" + result).equals("2")) {
            return "手机号有误";
        } else if (("" + result).equals("3")) {
            return "操作失败，服务器异常";
        } else {
            return "未知错误";
        }
    }

    /**
     * Only the exact string "0" counts; null, "1" or " 0" with a leading space all return false.
     */
    public boolean isBinded() {
        if (("" + result).equals("0")) {
            return true;
        }
        return false;
    }

    public boolean isNotBinded() {
        if (("" + result).equals("1")) {
            return true;
        }
        return false;
    }
}
