package com.dalnezo.makefont.commbean;

import java.io.Serializable;

/**
 * category, status and shengdiao are numeric codes; their meanings are listed beside each field.
 */
public class FontSingleBean implements Serializable{
    public int category;//类别1：大写 2：小写 3：符号 4：待定 5：数字
    public int status;//状态1:未书写，2:已书写 3：已选择
    public int written;//书写数量
    public int page_num;//模板页码
    public String pinyin;//拼音
    public String fontchar;//癌
    public String code;
    public String update_time;
    public int shengdiao;//0：轻声	1：第一声	2：第二声	3：第三声

}
