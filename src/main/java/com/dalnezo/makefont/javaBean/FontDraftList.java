/*
 * Wraps a response code and message together with a list of font drafts.
 */
package com.dalnezo.makefont.javaBean;

import java.util.ArrayList;

public class FontDraftList {
    public int code;
    public String msg;
    public ArrayList<JavaUseFontPageData.FontDraftInfo> data;
}
