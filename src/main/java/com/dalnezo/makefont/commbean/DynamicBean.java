package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicBean implements Serializable
{

	private static final long serialVersionUID = -3057648855782998130L;

	// 字库id
	public int ziku_id;
	// 字库名称
	public String ziku_name;

	// 是否是推荐的个人字库, 0:否, 1:是
	public int is_recommend;
	public String tmpic;
	// 字库图片
	public String ziku_pic;

	public int user_id;
	// 用户图像
	public String user_img;
	// 用户名称
	public String user_name;
	// 时间戳
	public long date;
	// 活动id
	public int act_id;
	// 活动名称
	public String act_name;
	public int step;
	// 是否生成了ttf, 0:未生成, 1:已生成
	public int is_ttf;
	public String ttf_url;

	// 是否赞过，0：没有赞过，1：赞过
	public int is_good;
	// 赞次数，默认为0
	public int good_count;
	// 下载次数，默认为0
	public int complete_count;
	// 是否投票
	public int vote_state;
	// 投票次数
	public int vote_count;
	// 转发次数
	public int sharecount;
	/**
	 * gz_state values: 0 not following, 1 following, 2 mutual.
	 */
	public int gz_state; // 关注状态 0:代表未关注 1：代表已关注 2：代表互相关注
	// 动态id
	public String dynamic_id;
	// 简介
	public String desc;
	// 动态图片
	public ArrayList<String> images;
	public String ordernum;
	public ArrayList<TypefaceBean> zikuarr;
	public int type;
	public int ttf_level;
	public int doc_id;
	public String ziku_bgpic; //背景图
	public String surface_size;
	public int font_type;
	public String product_name; // 商品名称
	public String product_id; // 商品id
	public String product_square;
	public String product_pic;
	/**
	 * Defaults to false, so a bean whose in_process is never set reads as finished.
	 */
	public boolean in_process = false;//true：制作中 false：制作完成

	/**
	 * This is true only when is_good is 0.
	 */
	public boolean isZan() {
		return is_good == 0;
	}
	
	
}
