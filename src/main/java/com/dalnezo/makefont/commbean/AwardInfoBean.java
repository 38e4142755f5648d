/*
 * Serializable event details with plain getters and setters plus one derived value.
 * generateTimeStatus compares nowtime with the three event timestamps and stores the resulting
 * phase in timeStatus. That field stays 0 until generateTimeStatus or setTimeStatus is called. All
 * the timestamps must share one unit for the comparisons to hold.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AwardInfoBean implements Serializable {
    private static final long serialVersionUID = -2392833866955693138L;
    /** 活动精彩参数 */
    public String activity_pic;
    /** 活动名称 */
    public String act_name;
    /** 活动内容 */
    public String content;
    /** 活动参与人数 */
    public String target_count;
    /** 活动截止时间 */
    public long dead_line;

    /**
     * Reference time for generateTimeStatus; the phase is computed from this field, never from the
     * device clock.
     */
    public long nowtime;

    /** 活动开始时间 */
    public long start_time;
    /** 作品评审截止时间 */
    public long review_endtime;

    /**
     * These three lists have no public fields and are reached only through their getters and
     * setters.
     */
    private ArrayList<AwardModel> model_data;
    private ArrayList<AwardPrize> prize_arr;
    private ArrayList<DynamicBean> hotziku;

    public void generateTimeStatus() {
        if (nowtime >= review_endtime) {
            timeStatus = 3;//活动结束
        } else if (nowtime >= dead_line) {
            timeStatus = 2;//评审时间
        } else if (nowtime >= start_time) {
            timeStatus = 1;//活动进行时间
        } else {
            timeStatus = 0;//报名开始时间
        }
    }

    /**
     * 0-报名时间；1-活动进行时间；2-作品评审时间；3-颁奖典礼
     */
    private int timeStatus;

    /**
     * The accessor pair for act_name is named ActName rather than following the field's spelling.
     */
    public String getActName() {
        return act_name;
    }

    public String getActivity_pic() {
        return activity_pic;
    }

    public String getContent() {
        return content;
    }

    public long getDead_line() {
        return dead_line;
    }

    public ArrayList<DynamicBean> getHotziku() {
        return hotziku;
    }

    public ArrayList<AwardModel> getModel_data() {
        return model_data;
    }

    public long getNowtime() {
        return nowtime;
    }

    public ArrayList<AwardPrize> getPrize_arr() {
        return prize_arr;
    }

    public long getReview_endtime() {
        return review_endtime;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTarget_count() {
        return target_count;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setActName(String act_name) {
        this.act_name = act_name;
    }

    public void setActivity_pic(String activity_pic) {
        this.activity_pic = activity_pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDead_line(long dead_line) {
        this.dead_line = dead_line;
    }

    public void setHotziku(ArrayList<DynamicBean> hotziku) {
        this.hotziku = hotziku;
    }

    public void setModel_data(ArrayList<AwardModel> model_data) {
        this.model_data = model_data;
    }

    public void setNowtime(long nowtime) {
        this.nowtime = nowtime;
    }

    public void setPrize_arr(ArrayList<AwardPrize> prize_arr) {
        this.prize_arr = prize_arr;
    }

    public void setReview_endtime(long review_endtime) {
        this.review_endtime = review_endtime;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTarget_count(String target_count) {
        this.target_count = target_count;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    /**
     * Nested lists print through their elements' own toString.
     */
    @Override
	public String toString() {
		return "AwardInfoBean{" +
				"activity_pic='" + activity_pic + '\'' +
				", content='" + content + '\'' +
				", target_count='" + target_count + '\'' +
				", dead_line=" + dead_line +
				", nowtime=" + nowtime +
				", start_time=" + start_time +
				", review_endtime=" + review_endtime +
				", model_data=" + model_data +
				", prize_arr=" + prize_arr +
				", hotziku=" + hotziku +
				", timeStatus=" + timeStatus +
				'}';
	}
}
