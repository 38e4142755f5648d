/*
 * Carries one font-creation record as a Serializable bean: identifiers and names, creator,
 * counters, state strings, the addresses of the TTF, zip, contour and preview files, and a few
 * display flags. Almost every member is a plain field with a getter and setter, so values are
 * whatever the caller or a deserializer put there, with null, 0 or false when never set. The
 * creation method is the one field with logic: setMethod stores the raw code, getMethod folds code
 * 2 into 0, and isScreenWriteFont tests the raw code. toString renders most fields on one line for
 * logging.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class FontCreatingItem implements Serializable {
    /**
     * Fixed serial version so serialized instances still read back after compatible field changes;
     * altering it makes earlier serialized data fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 5008952569086160939L;

    //这个在写字生成字体中枚举，对应接口中的 method 字段
    public static final int METHORD_WRITE = 0;    //默认 写字
    public static final int METHORD_PHOTO = 1;    //图片转字
    public static final int METHORD_WRITE_PIC = 2;  //写字图片生字

	private String font_type; // 字体类型值
	private String style_name;
	private String ziku_id;
	private String ziku_name;
	private String user_name;
	private long createTime;  //字体创建时间
	/**
	 * Counts are kept as text, exactly as supplied, so any arithmetic or sorting on them needs
	 * parsing, and an unset count is null rather than zero.
	 */
	private String download_count;
	private String complete_count;
	private String want_count;

	private String ttf_url; // ttf文件下载地址
	private String brush_width;
	private String brush_type;
	private String late_data;
	private String zip_url; // Zip文件下载地址
	private String data_url;
	private String contour_url; // 轮廓zip文件地址
	private String mode; // 字体类型
	private String is_delete; // 是否删除
	private String ziku_pic; // 字库小图
	private String ttf_level; // 字体状态
	private String inipath;
	private String is_alone;
	private String desc;
	private String bg_num;
	/**
	 * The int ids default to 0 when unset, so a 0 from these getters cannot be told apart from an
	 * absent value.
	 */
	private int act_id;
	private int model_id;
	private String act_name;
	private String model_name;
	private String doc_id;
	/**
	 * Public fields like this one can be read and written directly, bypassing the accessors.
	 * getInputTtf, getGoalNum, getNew_ziku, getUp_sc, getState, getV_pic, getNewpic_url,
	 * getZiku_state and getTtf_state only return the same fields.
	 */
	public String input_ttf;
	public String goal_num;
	public String new_ziku;
	public String up_sc;
	public String state;
	private String create_version;
	private String tmpic;
	private String font_state;
	private String ziku_bigpic; // 字库大图
	private int method;
	private String step;
	private String smallpicurl;
	private String zoom;
	public String smallpic;
	public String ziku_state; // 字体状态
	public String v_pic;
	public String newpic_url;
	public String is_ttf;
	public String ttf_state;
	/**
	 * Held by reference: setImages stores the caller's list and getImages returns that same list,
	 * so changes made through either side are visible to both. It is null until set.
	 */
	public ArrayList<String> images;
	private String fontEffctImage;  //字体效果图
	/**
	 * Initialised to -1, not the int default 0. Since it is public it is read and written
	 * directly, and no accessor here touches it.
	 */
	public int showEmptyImageResId = -1;
	
	private boolean isOpen=false;//默认未打开
	
	private int itemType;
	public boolean jumpCreate;
	/**
	 * Stored and returned unchanged by setFontUpdateTime and getFontUpdateTime. It is left out of
	 * toString, as are jumpCreate, haveFont, showEmptyText, saleStatus and showEmptyImageResId.
	 */
	private long fontUpdateTime;  //字体更新时间
	public boolean haveFont;  //是否是已经上传的文字
	public String showEmptyText;
	public int saleStatus;
	
	public long getFontUpdateTime(){
		
		return fontUpdateTime;
	}
	
	public int getAct_id() {
		return act_id;
	}

	public String getAct_name() {
		return act_name;
	}

	public String getBg_num() {
		return bg_num;
	}

	public String getBrush_type() {
		return brush_type;
	}

	public String getBrush_width() {
		return brush_width;
	}

    public String getComplete_count() {
		return complete_count;
	}

    public String getContour_url() {
		return contour_url;
	}

    /**
     * A long kept as given; its unit and epoch depend on whoever sets it, and 0 means it was never
     * set.
     */
    public long getCreateTime() {
		return createTime;
	}

	public String getCreateVersion() {
		return create_version;
	}

	public String getData_url() {
		return data_url;
	}

	public String getDesc() {
		return desc;
	}

    public String getDoc_id() {
		return doc_id;
	}

	public String getDownload_count() {
		return download_count;
	}

	public String getFontEffctImage()
	{
		return fontEffctImage;
	}

	public String getFontState() {
		return font_state;
	}


	public String getFont_type() {
		return font_type;
	}

	public String getGoalNum() {
		return goal_num;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getInipath() {
		return inipath;
	}

	public String getInputTtf() {
		return input_ttf;
	}

	public String getIs_alone() {
		return is_alone;
	}

	public String getIs_delete() {
		return is_delete;
	}
	
	public int getItemType() {
		return itemType;
	}

	public String getLate_data() {
		return late_data;
	}

	// 写字图片生字按写字处理
	public int getMethod() {
		// Example: a record set with method 2 returns 0 here, the same as one set with 0. A method
		// of 1, or any other value, passes through unchanged.
		if (method == METHORD_WRITE_PIC) return METHORD_WRITE;
		return method;
	}

	public String getMode() {
		return mode;
	}

	public int getModel_id() {
		return model_id;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getNew_ziku() {
		return new_ziku;
	}


	public String getNewpic_url() {
		return newpic_url;
	}


	public String getSmallpicurl() {
		return smallpicurl;
	}


	public String getState() {
		return state;
	}

	public String getStep() {
		return step;
	}

	public String getStyle_name() {
		return style_name;
	}

	public String getTmpic() {
		return tmpic;
	}

    public String getTtf_level() {
        return ttf_level;
    }

    public String getTtf_state() {
		return ttf_state;
	}


	public String getTtf_url() {
		return ttf_url;
	}

	public String getUp_sc() {
		return up_sc;
	}

    public String getUser_name() {
		return user_name;
	}

    public String getV_pic() {
		return v_pic;
	}

    public String getWant_count() {
		return want_count;
	}

	public String getZiku_bigpic() {
		return ziku_bigpic;
	}


	public String getZiku_id() {
		return ziku_id;
	}

	public String getZiku_name() {
		return ziku_name;
	}

	public String getZiku_pic() {
		return ziku_pic;
	}

	public String getZiku_state() {
		return ziku_state;
	}
	//zip包链接
	public String getZip_url() {
		return zip_url;
	}

	public String getZoom() {
		return zoom;
	}

    @Override
	public String toString() {
		// createTime is printed under the label date. Reference fields go through string
		// concatenation, so unset ones appear as null instead of throwing, and the images list
		// prints through its own toString.
		return "FontCreatingItem{" +
				"font_type='" + font_type + '\'' +
				", style_name='" + style_name + '\'' +
				", ziku_id='" + ziku_id + '\'' +
				", ziku_name='" + ziku_name + '\'' +
				", user_name='" + user_name + '\'' +
				", date='" + createTime + '\'' +
				", download_count='" + download_count + '\'' +
				", complete_count='" + complete_count + '\'' +
				", want_count='" + want_count + '\'' +
				", ttf_url='" + ttf_url + '\'' +
				", brush_width='" + brush_width + '\'' +
				", brush_type='" + brush_type + '\'' +
				", late_data='" + late_data + '\'' +
				", zip_url='" + zip_url + '\'' +
				", data_url='" + data_url + '\'' +
				", contour_url='" + contour_url + '\'' +
				", mode='" + mode + '\'' +
				", is_delete='" + is_delete + '\'' +
				", ziku_pic='" + ziku_pic + '\'' +
				", ttf_level='" + ttf_level + '\'' +
				", is_alone='" + is_alone + '\'' +
				", inipath='" + inipath + '\'' +
				", desc='" + desc + '\'' +
				", bg_num='" + bg_num + '\'' +
				", act_id=" + act_id +
				", model_id=" + model_id +
				", act_name='" + act_name + '\'' +
				", model_name='" + model_name + '\'' +
				", doc_id='" + doc_id + '\'' +
				", input_ttf='" + input_ttf + '\'' +
				", goal_num='" + goal_num + '\'' +
				", new_ziku='" + new_ziku + '\'' +
				", up_sc='" + up_sc + '\'' +
				", state='" + state + '\'' +
				", create_version='" + create_version + '\'' +
				", tmpic='" + tmpic + '\'' +
				", font_state='" + font_state + '\'' +
				", ziku_bigpic='" + ziku_bigpic + '\'' +
				", method=" + method +
				", step='" + step + '\'' +
				", smallpicurl='" + smallpicurl + '\'' +
				", zoom='" + zoom + '\'' +
				", smallpic='" + smallpic + '\'' +
				", ziku_state='" + ziku_state + '\'' +
				", v_pic='" + v_pic + '\'' +
				", newpic_url='" + newpic_url + '\'' +
				", is_ttf='" + is_ttf + '\'' +
				", ttf_state='" + ttf_state + '\'' +
				", images=" + images +
				", fontEffctImage='" + fontEffctImage + '\'' +
				", isOpen=" + isOpen +
				", itemType=" + itemType +
				'}';
	}

	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public void setBg_num(String bg_num) {
		this.bg_num = bg_num;
	}

	public void setBrush_type(String brush_type) {
		this.brush_type = brush_type;
	}

	public void setBrush_width(String brush_width) {
		this.brush_width = brush_width;
	}

    public void setComplete_count(String complete_count) {
		this.complete_count = complete_count;
	}

    public void setContour_url(String contour_url) {
		this.contour_url = contour_url;
	}

    public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

    public void setCreateVersion(String create_version) {
        this.create_version = create_version;
    }

    public void setData_url(String data_url) {
        this.data_url = data_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}

	public void setFontEffctImage(String fontEffctImage) {
		this.fontEffctImage = fontEffctImage;
	}

	public void setFontState(String font_state) {
		this.font_state = font_state;
	}

	public void setFontUpdateTime(long fontUpdateTime)
	{
		this.fontUpdateTime= fontUpdateTime;
	}

    public void setFont_type(String font_type) {
        this.font_type = font_type;
    }

    public void setGoalNum(String goal_num) {
        this.goal_num = goal_num;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setInipath(String inipath) {
        this.inipath = inipath;
    }

    public void setInputTtf(String input_ttf) {
        this.input_ttf = input_ttf;
    }

    public void setIs_alone(String is_alone) {
        this.is_alone = is_alone;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }
    public void setItemType(int itemType) {
		this.itemType = itemType;
	}

    public void setLate_data(String late_data) {
        this.late_data = late_data;
    }

    /**
     * Stores the code as given with no range check, so values outside 0 to 2 are kept and later
     * returned by getMethod as they are.
     */
    public void setMethod(int method) {
		this.method = method;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setNew_ziku(String new_ziku) {
        this.new_ziku = new_ziku;
    }

    public void setNewpic_url(String newpic_url) {
        this.newpic_url = newpic_url;
    }

    /**
     * The flag starts false. Besides isOpen, toString is the only other reader of it in this
     * class.
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
		return isOpen;
	}

	//是否是屏幕写字生成字体
	public boolean isScreenWriteFont()
	{
		// Compares the raw field, not getMethod. A record stored with method 2 gives false here
		// even though getMethod reports 0, and a record whose method was never set (0) gives true.
		return (method==METHORD_WRITE);
	}

    /**
     * saleStatus is public, so its value is read from the field itself; this setter only writes
     * it.
     */
    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setSmallpicurl(String smallpicurl) {
        this.smallpicurl = smallpicurl;
    }

	public void setState(String state) {
		this.state = state;
	}

	public void setStep(String step) {
		this.step = step;
    }

	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}

    public void setTmpic(String tmpic) {
        this.tmpic = tmpic;
    }

    public void setTtf_level(String ttf_level) {
		this.ttf_level = ttf_level;
	}

    public void setTtf_state(String ttf_state) {
        this.ttf_state = ttf_state;
    }
	public void setTtf_url(String ttf_url) {
		this.ttf_url = ttf_url;
	}

	public void setUp_sc(String up_sc) {
		this.up_sc = up_sc;
	}

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setV_pic(String v_pic) {
        this.v_pic = v_pic;
    }

    public void setWant_count(String want_count) {
		this.want_count = want_count;
	}

	public void setZiku_bigpic(String ziku_bigpic) {
		this.ziku_bigpic = ziku_bigpic;
	}

    public void setZiku_id(String ziku_id) {
        this.ziku_id = ziku_id;
    }

    public void setZiku_name(String ziku_name) {
        this.ziku_name = ziku_name;
    }

    public void setZiku_pic(String ziku_pic) {
        this.ziku_pic = ziku_pic;
    }

    public void setZiku_state(String ziku_state) {
        this.ziku_state = ziku_state;
    }



    public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

    /**
     * Static accessor for the write code, always returning 0 regardless of any instance.
     */
    public static int getMethordWrite(){
		return METHORD_WRITE;
	}
}
