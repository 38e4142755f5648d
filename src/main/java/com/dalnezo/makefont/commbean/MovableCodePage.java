/*
 * Maps one character to its template page, code point and pinyin.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

                public class MovableCodePage implements Serializable{
    public int model_id;
    public int page;
    public String	unicode;//0x8106
    public String	content;//脖
    /**
     * The tone sits beside the pinyin, since pinyin alone can repeat.
     */
    public String	pinyin;//bo  可能与别人重复，所以多一个声调
    public String	shengdiao;//2代表第二声
}
