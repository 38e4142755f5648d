package com.dalnezo.makefont.commbean;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String.
 */
public class FontChannelBean implements Serializable {
    public String channel_id;//频道id
    public String channel_url;//图片链接
    public String channel_name;//频道名字
    public String channel_zikuname;
}
