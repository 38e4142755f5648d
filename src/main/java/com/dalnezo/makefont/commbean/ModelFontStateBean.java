package com.dalnezo.makefont.commbean;

import java.io.Serializable;

/**
 * state holds the code as a string, for example "2", not as an int.
 */
public class ModelFontStateBean implements Serializable {
    /**
    1 导入中
    2 导入成功
    3 导入不成功
    4 超出成员数量
    5 没有整件字
    6 没有单字
    7 已有绑定字体
    8 字库制作中
    9 字库制作成功
    10 没有照片
    11 字太少无法导入
    12 已有相同别名不能导入
     */
    public String state;
}
