/*
 * Generic reply: an int code, a message and a typed data payload, which callers test through the
 * predicates below before reading data.
 */
package com.dalnezo.makefont.commbean;

/**
 * 通用返回结构
 */
public class CommonResponse<T> {

    public int code;  // 错误码
    public String msg; // 错误信息
    public T data;

    /** 请求是否成功 */
    public boolean isResponseOK() {
        return code == 200;
    }

    /** 连接服务器是否正常 */
    public boolean isConnectionOk() {
        // The range is 1 to 400 inclusive. 200 and 400 pass, while 0 (the int default when no code
        // was set), 404, 516 and 537 all fail.
        return code <= 400 && code > 0;
    }


    ///////// 以下为自定义状态码（与服务端约定）  ///////////

    public boolean isFontDeleted() {
        // 字体被删除
        return code == 537;
    }

    public boolean emailAddressError(){
        return code == 516;
    }
}
