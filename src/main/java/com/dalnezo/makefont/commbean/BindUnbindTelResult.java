/*
 * Holds the result code of a phone bind or unbind request, with helpers that map the code to a
 * message and to two booleans.
 */
package com.dalnezo.makefont.commbean;

public class BindUnbindTelResult {
    public String result;

    //0 成功，1 操作失败，3 操作失败，传值错误，4 操作失败，传值错误，5 操作失败，服务器异常
    public String getErrorInfo() {
        // Prefixing with "" turns a null result into the text null, so every check returns the
        // unknown message or false instead of throwing. Code 2 gives the same message as codes 3
        // and 4.
        if (("" + result).equals("1")) {
            return "操作失败";
        } else if (("" + result).equals("2")) {
            return "操作失败，传值错误";
        } else if (("" + result).equals("3")) {
            return "操作失败，传值错误";
        } else if (("" + result).equals("4")) {
            return "操作失败，传值错误";
        } else if (("" + result).equals("5")) {
            return "操作失败，服务器异常";
        } else if (("" + result).equals("6")) {
            return "手机号已被绑定";
        } else {
            return "未知错误";
        }
    }

    /**
     * 手机号已被其他人绑定
     */
    public boolean isBindedByOthers() {
        if (("" + result).equals("6")) {
            return true;
        }
        return false;
    }

    public boolean isSuccess() {
        if (("" + result).equals("0")) {
            return true;
        }
        return false;
    }
}
