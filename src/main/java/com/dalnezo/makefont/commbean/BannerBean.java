/*
 * Serializable description of one carousel banner, with plain getters and setters and no logic of
 * its own. The type field selects what a banner does, and the meaning of step, detail and homepage
 * depends on it, so a reader must check type before using them. The remaining fields carry display
 * text, ids and font details for the banner.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class BannerBean implements Serializable {

    /**
     * Keeping this value fixed lets already serialized instances still be read after compatible
     * field changes; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -4973712476580970833L;

    /** doc_id */
    private String doc_id;

    private String banner_pic;

    /** 轮播图动作类型，如：0:单文档页面; 1:指定webview ...*/
    private int type;

    private String title;

    /** step如果 type=0,表示步骤(activity/ziku) */
    private String step;

    /** type=1用于传入h5页面的步骤(activity/ziku) */
    private String detail;

    /** 如果type=2，表示跳转链接; 如果type=3,表示活动id */
    private String homepage;

    private String content;

    /**
     * A numeric id, unlike doc_id and user_id, which are kept as strings.
     */
    private int banner_id;


    /** banner活动的玩法说明 */
    private String act_name;

    /** 字库作者名称*/
    private String user_name;

    /** 字库作者ID*/
    private String user_id;

    /** 字库名称 */
    private String ziku_name;

    /** 字库等级 */
    private String ttf_level;

    /** 字库URL */
    private String ttf_url;

    /**
     * A separate int from type; nothing in this class links the two.
     */
    private int acttype;




    /**
     * Font level and URL are stored as strings exactly as received; no parsing or checking happens
     * here.
     */
    public String getTtf_level() {
		return ttf_level;
	}

	public void setTtf_level(String ttf_level) {
		this.ttf_level = ttf_level;
	}

	public String getTtf_url() {
		return ttf_url;
	}

	public void setTtf_url(String ttf_url) {
		this.ttf_url = ttf_url;
	}

	public int getActtype() {
		return acttype;
	}

	public void setActtype(int acttype) {
		this.acttype = acttype;
	}

	public String getAct_name() {
        return act_name;
    }

    public int getBanner_id() {
        return banner_id;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 0 when type was never set, which the type comment describes as the single-document
     * case.
     */
    public int getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getZiku_name() {
        return ziku_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setZiku_name(String ziku_name) {
        this.ziku_name = ziku_name;
    }


}
