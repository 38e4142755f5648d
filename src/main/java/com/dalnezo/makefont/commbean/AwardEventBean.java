/*
 * Serializable holder that groups the three parts of an event page so they can be passed around as
 * one object.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动：打包页面参数结构Bean
 */

public class AwardEventBean implements Serializable {

    /** 活动精彩 */
    public AwardInfoBean awardInfoBean;

    /** 活动动态 */
    public ArrayList<DynamicBean> dynamicList;

    /** 活动字库 */
    public AwardFontBean awardFontBean;


    /**
     * Stores the given references as they are; the list is not copied.
     */
    public AwardEventBean(AwardInfoBean awardInfoBean, ArrayList<DynamicBean> dynamicList, AwardFontBean awardFontBean) {

        this.awardInfoBean = awardInfoBean;
        this.dynamicList = dynamicList;
        this.awardFontBean = awardFontBean;

    }
}
