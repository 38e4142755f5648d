/*
 * Holds one font library entry as used in listings and download records: identifiers, names, image
 * and file addresses, like and follow state, price and payment flags, and local download progress.
 * Most members are plain accessors, and several pairs of differently named accessors share one
 * field, so either name reads or writes the same value. convertZanToGood sets the like flag from a
 * given value. checkRecordData reports whether five fields of a download record are present and
 * logs each gap. String constants supply reserved ids for a default font and an imported font.
 */
package com.dalnezo.makefont.commbean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class FontDetailItemPHP implements Serializable {
    /**
     * Reserved ids kept as strings: -1 for the default font with the fixed name below, and -2 for
     * an imported font. ziku_id itself is an int, so comparing against these needs a conversion.
     */
    public final static String DEFAULT_FONT_ID = "-1";
    public final static String DEFAULT_FONT_NAME = "不仅仅是喜欢";

    public final static String IMPORT_FONT_ID = "-2";

	/**
	 * Fixed serial version keeps serialized entries readable across compatible field changes.
	 */
	private static final long serialVersionUID = -3051893888103784176L;

    private int ziku_id;
    private String ziku_state;
	private String ziku_name;

	private String owner_name;// 字库作者【拥有字库人】名称
	// 字库图片
	private String ttfurl;
	public String size;
	private String s_description;
	
	private String tmpic;
	private int parent_id;// 父id
	private int feed_state;// 是否已关注
	private long date;// 时间戳 不同页面使用不同时机的时间戳
	private boolean isSelf = false;
	private String sharedUrl;
	private int act_id;
	private String is_good;  // 判断是否有过赞
	private String doc_id;
	private long click_date;
	private String good_count;
	private String act_name;
	private int complete_count;  //作品数
	private String downloadUserId;
	private String createUserId;
	private String fontNameImageUrl;  // 字体名称图片的url;
	private String fontLocalPath;   //本地字体位置
    private String fontFileUrl; //字体文件地址
	private long fontDownloadTime; //字体下载时间

	private long fontZipSize;  //zip包大小
	private long fontFileSize; //真实文件大小

	private boolean isEdit; //是否处于编辑状态
	private boolean isSelected;  //是否被选中

	//字体下载状态
	private int status=1;
	private int progress;   //下载进度

	/**
	 * Boxed Boolean starting at false. setDownloading accepts null, after which getDownloading
	 * returns null, and unboxing that in a condition throws NullPointerException.
	 */
	private Boolean isDownloading= false;
	private String ttf_url;
	private float price;
	private int is_pay;
	private int commodity_type;
	private String user_id;
	private String user_name; //创建者名称
	private String ziku_bgpic;
	private int ttf_level; // 字体状态
	private long order_date;
	private int is_showchannel;  //当前列表上是否是显示渠道
	public String userFollowState;
	public String userImageUrl;


	/**
	 * Same field as getIs_showchannel. Likewise, setShowChannel and setIs_showchannel both write
	 * is_showchannel, so the last call wins.
	 */
	public int getShowChannel() {
		return is_showchannel;
	}

	public void setShowChannel(int is_showchannel) {
		this.is_showchannel = is_showchannel;
	}

	public int getIs_showchannel() {
		return is_showchannel;
	}

	public void setIs_showchannel(int is_showchannel) {
		this.is_showchannel = is_showchannel;
	}

	public long getOrder_date() {
		return order_date;
	}
	public void setOrder_date(long date) {
		this.order_date=date;
	}
	public int getCommodity_type() {
		return commodity_type;
	}
	public void setCommodity_type(int commodity_type) {
		this.commodity_type = commodity_type;
	}
	/**
	 * Alias of getCommodity_type; both setter names also write commodity_type.
	 */
	public int getCommodityType() {
		return commodity_type;
	}
	public void setCommodityType(int commodity_type) {
		this.commodity_type = commodity_type;
	}
	public int getIs_pay() {
		return is_pay;
	}
	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	public int getTtf_level() {
		return ttf_level;
	}
	public void setTtf_level(int ttf_level) {
		this.ttf_level = ttf_level;
	}
	public String getZiku_bgpic() {
		return ziku_bgpic;
	}
	public void setZiku_bgpic(String ziku_bgpic) {
		this.ziku_bgpic = ziku_bgpic;
	}
	public String getFontNameImageUrl() {
		return fontNameImageUrl;
	}
	public void setFontNameImageUrl(String fontNameImageUrl) {
		this.fontNameImageUrl = fontNameImageUrl;
	}
	public Boolean getDownloading() {
		return isDownloading;
	}
	public void setDownloading(Boolean downloading) {
		isDownloading = downloading;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}


	@Override   
	public String toString() {
		// The output is labelled FontDetailItem and includes step, which is declared further down
		// but is an ordinary field. isDownloading prints null if it was set to null.
		return "FontDetailItem{" +
				"ziku_id=" + ziku_id +
				", ziku_state='" + ziku_state + '\'' +
				", ziku_name='" + ziku_name + '\'' +
				", owner_name='" + owner_name + '\'' +
				", ttfurl='" + ttfurl + '\'' +
				", tmpic='" + tmpic + '\'' +
				", parent_id=" + parent_id +
				", feed_state=" + feed_state +
				", date=" + date +
				", sharedUrl='" + sharedUrl + '\'' +
				", step=" + step +
				", isSelf=" + isSelf +
				", act_id=" + act_id +
				", is_good='" + is_good + '\'' +
				", doc_id='" + doc_id + '\'' +
				", click_date=" + click_date +
				", good_count='" + good_count + '\'' +
				", act_name='" + act_name + '\'' +
				", complete_count=" + complete_count +
				", downloadUserId='" + downloadUserId + '\'' +
				", createUserId='" + createUserId + '\'' +
				", fontNameImageUrl='" + fontNameImageUrl + '\'' +
				", fontLocalPath='" + fontLocalPath + '\'' +
				", fontFileUrl='" + fontFileUrl + '\'' +
				", fontDownloadTime=" + fontDownloadTime +
				", fontZipSize=" + fontZipSize +
				", fontFileSize=" + fontFileSize +
				", isEdit=" + isEdit +
				", isSelected=" + isSelected +
				", ttf_url='" + ttf_url + '\'' +
				", price=" + price +
				", is_pay=" + is_pay +
				", commodity_type=" + commodity_type +
				", size='" + size + '\'' +
				", s_description='" + s_description + '\'' +
				", user_id='" + user_id + '\'' +
				", user_name='" + user_name + '\'' +
				", ziku_bgpic='" + ziku_bgpic + '\'' +
				", ttf_level=" + ttf_level +
				", order_date=" + order_date +
				", is_showchannel=" + is_showchannel +
				", status=" + status +
				", progress=" + progress +
				"', isDownloading=" + isDownloading +
				'}';
	}

	public String fontType;  //字体类型

	//根据is_good改变边框状态
	public void convertZanToGood(String is_good){
		// Derives the flag from the argument, not from the current field: "0" gives "1", and any
		// other text, such as "1", gives "0". A null argument throws NullPointerException because
		// equalsIgnoreCase is called on it.
		this.is_good=(is_good.equalsIgnoreCase("0"))?"1":"0";
	}
	//数据检测，任一项缺失即返回false
	public boolean checkRecordData()
	{
		// Every check runs even after one fails, so each missing item is logged before the
		// combined result is returned.
		boolean isOK=true;
		// TextUtils.isEmpty treats both null and a zero-length string as missing.
		if (TextUtils.isEmpty(downloadUserId))
		{
			isOK= false;
			Log.e("FontRecord","downloadUserId empty");
		}

		if (TextUtils.isEmpty(createUserId))
		{
			isOK= false;
			Log.e("FontRecord","createUserId empty");
		}


		if (TextUtils.isEmpty(fontNameImageUrl))
		{
			isOK= false;
			// The log names fontImageUrl, but the field tested is fontNameImageUrl.
			Log.e("FontRecord","fontImageUrl empty");
		}

		if (TextUtils.isEmpty(fontLocalPath))
		{
			isOK= false;
			Log.e("FontRecord","fontLocalPath empty");
		}

		// 0 is the long default, so an entry whose download time was never set fails here; any
		// nonzero value, negative included, passes.
		if (fontDownloadTime==0)
		{
			isOK= false;
			Log.e("FontRecord","fontDownloadTime = 0");
		}

		return isOK;
	}


	/**
	 * Returns the same field as getFontLocalPath; setLocalPath and setFontLocalPath are likewise
	 * interchangeable.
	 */
	public String getLocalPath() {
		return fontLocalPath;
	}

	public int getParent_id() {
		return parent_id;
	}
	public boolean isSelf() {
		return isSelf;
	}

	public String getSharedUrl() {
		return sharedUrl;
	}


	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}


	public String getTtfurl() {
		return ttfurl;
	}
	public void setTtfurl(String ttfurl) {
		this.ttfurl = ttfurl;
	}
	public String getZiku_name() {
		return ziku_name;
	}
	public void setZiku_name(String ziku_name) {
		this.ziku_name = ziku_name;
	}

	public int getFeed_state() {
		return feed_state;
	}
	public void setFeed_state(int feed_state) {
		this.feed_state = feed_state;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	/**
	 * Declared here among the accessors but an ordinary instance field, initially 0.
	 */
	private int step;
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}
    /**
     * ziku_id is an int, unlike the string id constants above, and reads 0 when unset.
     */
    public int getZiku_id() {
        return ziku_id;
    }
    public void setZiku_id(int ziku_id) {
        this.ziku_id = ziku_id;
    }
	public String getTmpic() {
		return tmpic;
	}
	public void setTmpic(String tmpic) {
		this.tmpic = tmpic;
	}

	public String getOwner_name() {
		return owner_name;
	}
	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public int getAct_id() {
		return act_id;
	}
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}
	public String getIs_good() {
		return is_good;
	}
	public void setIs_good(String is_good) {
		this.is_good= is_good;
	}
	public String getDoc_id() {
		return doc_id;
	}
	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}
	public long getClick_date() {
		return click_date;
	}
	public void setClick_date(long click_date) {
		this.click_date = click_date;
	}
	public String getGood_count() {
		return good_count;
	}
	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}
	public String getAct_name() {
		return act_name;
	}
	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}
	public int getComplete_count() {
		return complete_count;
	}
	public void setComplete_count(int complete_count) {
		this.complete_count = complete_count;
	}

	public String getDownloadUserId() {
		return downloadUserId;
	}
	public void setDownloadUserId(String downloadUserId) {
		this.downloadUserId = downloadUserId;
	}



	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}


	public String getFontFileUrl() {
		return fontFileUrl;
	}

	public void setFontFileUrl(String fontFileUrl) {
		this.fontFileUrl = fontFileUrl;
	}

	public long getFontDownloadTime() {
		return fontDownloadTime;
	}

	public void setFontDownloadTime(long fontDownloadTime) {
		this.fontDownloadTime = fontDownloadTime;
	}

	public void setLocalPath(String fontLocalPath) {
		this.fontLocalPath = fontLocalPath;
	}

	public String getFontLocalPath() {
		return fontLocalPath;
	}

	public void setFontLocalPath(String fontLocalPath) {
		this.fontLocalPath = fontLocalPath;
	}

	/**
	 * Zip size and real file size are held separately; neither is computed here, and both are
	 * stored as set.
	 */
	public long getFontZipSize() {
		return fontZipSize;
	}

	public void setFontZipSize(long fontZipSize) {
		this.fontZipSize = fontZipSize;
	}

	public long getFontFileSize() {
		return fontFileSize;

	}

	public void setFontFileSize(long fontFileSize) {
		this.fontFileSize = fontFileSize;
	}

	/**
	 * The edit and selection flags start false and change only through their setters.
	 */
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}


	public String getZiku_state() {
		return ziku_state;
	}

	public void setZiku_state(String ziku_state) {
		this.ziku_state = ziku_state;
	}


	public String getTtf_url() {
		return ttf_url;
	}

	public void setTtf_url(String ttf_url) {
		this.ttf_url = ttf_url;
	}






	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getS_description() {
		return s_description;
	}

	public void setS_description(String s_description) {
		this.s_description = s_description;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	



}
