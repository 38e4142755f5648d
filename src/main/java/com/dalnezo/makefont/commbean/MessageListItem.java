package com.dalnezo.makefont.commbean;

/**
 * Ids such as act_id, ziku_id, parent_id and detail_id are ints, while gz_state and the counts in
 * text form are strings.
 */
public class MessageListItem {

	public String info_id;
	public String user_id;
	public String user_name;
	public String	s_text;//我来 评论了测试古风的测试古风草文的 ttf字库
	public String	act_type;//字库 下载 赞
	public int	act_id;//-1之后是活动的id 因为活动被设置为 负数的了
	public int	ziku_id; //如果act_id!=0那就是字库信息
	public String	detail;//评论下载赞时 这是评论的名字
	public String	date;
	public String	user_img_url;

	public int type;//0代表字库有动作 1代表ziku有动作 （赞评论  自制创作）
	public int feed_state;
	public String	pic;
	public String doc_id;


	public String font_name;
	public String ziku_userid;
	public String ziku_username;
	public String ttf_url;
	public String act_name;
	public String pic_size;
	public int text_length;

	public int parent_id;
	public int detail_id;

	public String pic_url;
	public String gz_state;
	public int complete_count;

	public boolean is_new = false;
	public boolean isOpen = false;//是否是评论展开了


}
