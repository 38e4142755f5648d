/*
 * Each method receives only a text message and does nothing unless a subclass overrides it.
 */
package com.dalnezo.makefont.api;

/**
 * StringListener,不需要实现所有的，只需根据需求实现部分回调即可
 * 错误为Error，警告为Warning，等其它回调为Info;
 */

public class StringListener {

    public void onInfo(String info) {
    }

    public void onWarning(String info) {
    }

    public void onError(String info) {
    }
}
