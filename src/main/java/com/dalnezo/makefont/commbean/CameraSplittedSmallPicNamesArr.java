/*
 * Public fields hold a deadline string and a list of names, with no logic.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

/***
 * 服务器分割好图切片返回给APP
 */
public class CameraSplittedSmallPicNamesArr {
    public String deadline;

    /**
     * 分割好的图片名字
     */
    public List<String> picarr;

}
