/*
 * Serializable description of one event prize: its name, count, text and the font entries tied to
 * it. It has plain getters and setters. The list is stored and returned by reference, so changes
 * made through getZikulist show in this object.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AwardPrize implements Serializable {
    private static final long serialVersionUID = -7267891838666571593L;
    /** 活动奖励 名称*/
    private String prize_name;
    /** 活动奖励 数量*/
    private int prize_num;
    /**  描述 */
    private String prize_desc;
    /** 活动奖励的字库列表 */
    private ArrayList<DynamicBean> zikulist;

    public String getPrize_desc() {
        return prize_desc;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public int getPrize_num() {
        return prize_num;
    }

    public ArrayList<DynamicBean> getZikulist() {
        return zikulist;
    }

    public void setPrize_desc(String prize_desc) {
        this.prize_desc = prize_desc;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_num(int prize_num) {
        this.prize_num = prize_num;
    }

    public void setZikulist(ArrayList<DynamicBean> zikulist) {
        this.zikulist = zikulist;
    }

    /**
     * The nested list is printed through each DynamicBean's own toString, so the output grows with
     * the list.
     */
    @Override
	public String toString() {
		return "AwardPrize{" +
				"prize_name='" + prize_name + '\'' +
				", prize_num=" + prize_num +
				", prize_desc='" + prize_desc + '\'' +
				", zikulist=" + zikulist +
				'}';
	}
}
