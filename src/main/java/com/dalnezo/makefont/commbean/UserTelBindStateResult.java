/*
 * Wraps the phone-binding check's result code. "0" means bound, "1" means not bound, and "2" or
 * "3" map to error texts.
 */
package com.dalnezo.makefont.commbean;

/***
 * 用户是否绑定手机接口的返回结果
 *
 */
public class UserTelBindStateResult {
    public String result;

    public boolean isBinded() {
        // Joining with "" turns a null result into "null", so these checks return false instead of
        // throwing.
        return ("" + result).equals("0");
    }

    public boolean isNotBinded() {
        return ("" + result).equals("1");
    }

    public String getErrorInfo() {
        if (("" + result).equals("2")) {
            return "userid有误";
        } else if (("" + result).equals("3")) {
            return "操作失败，服务器异常";
        } else {
            return "未知错误";
        }
    }
}
