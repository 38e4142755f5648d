/*
 * Describes one typeface: its id, name, pictures, description, TTF URL and level, linked activity
 * and document, counts, owner, prices, payment fields, and built-in and downloading flags. Most
 * fields are private with getters and setters. good_count, share_count, user_id, user_name and
 * step are public, though. The two counts can therefore be read or assigned either directly or
 * through getGoodCount, setShareCount and their pairs, which touch the same field. Being
 * Serializable under a fixed serialVersionUID, all fields, including both boolean flags, are
 * written with the object.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class TypefaceBean implements Serializable {

    private static final long serialVersionUID = -219562493223686115L;
    private String ziku_id;
    private String ziku_pic;
    private String ziku_desc;
    private String ziku_name;
    private int font_type;
    private String ttf_url;
    /**
     * Read and written through getTtfLevel and setTtfLevel, whose names drop the underscore.
     */
    private int ttf_level;
    private String act_id;
    private String act_name;
    private String doc_id;
    /**
     * Public and also reached through getGoodCount and setGoodCount; both routes change the same
     * value, which starts at 0.
     */
    public int good_count;
    private String is_good;
    public int share_count;
    /**
     * Boxed Long, so it stays null when no date was set. ProductionBean.date, by contrast, is a
     * primitive long that defaults to 0.
     */
    private Long date;
    /**
     * Exposed as getZikuBigPic and setZikuBigPic rather than by a name matching the field.
     */
    private String ziku_bgpic;
    private int ziku_state;
    private String owner_name;
    /**
     * Price held as a string. It is separate from the float price field further down, and the two
     * are set and read independently.
     */
    private String font_price;
    private String doc_content;
    private String bg_num;

    private String public_url;

    public int getTtfLevel() {
        return ttf_level;
    }

    public void setTtfLevel(int ttf_level) {
        this.ttf_level = ttf_level;
    }

    public int getZikuState() {
        return ziku_state;
    }

    public void setZikuState(int ziku_state) {
        this.ziku_state = ziku_state;
    }

    /**
     * Both flags start false and are serialized with the object. Their getters are getBuildIn and
     * getDownloading, not is-prefixed names.
     */
    private boolean isBuildIn = false;
    private boolean downloading = false;

    public String getZikuId() {
        return ziku_id;
    }

    public String getZikuPic() {
        return ziku_pic;
    }

    public String getZikuDesc() {
        return ziku_desc;
    }

    public String getZikuName() {
        return ziku_name;
    }

    public int getFontType() {
        return font_type;
    }

    public String getTtfUrl() {
        return ttf_url;
    }

    public String getActId() {
        return act_id;
    }

    public String getActName() {
        return act_name;
    }

    public String getDocId() {
        return doc_id;
    }

    public int getGoodCount() {
        return good_count;
    }

    public String getIsGood() {
        return is_good;
    }

    public int getShareCount() {
        return share_count;
    }

    public boolean getBuildIn() {
        return isBuildIn;
    }

    public boolean getDownloading() {
        return downloading;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getZikuBigPic() {
        return ziku_bgpic;
    }

    public String getPublic_url() {
        return public_url;
    }

    public void setPublic_url(String public_url) {
        this.public_url = public_url;
    }

    public void setZikuBigPic(String ziku_bgpic) {
        this.ziku_bgpic = ziku_bgpic;

    }

    public void setTtfUrl(String ttfurl) {
        this.ttf_url = ttfurl;

    }

    public void setActName(String actName) {
        this.act_name = actName;

    }

    public void setActId(String actId) {
        this.act_id = actId;

    }

    public void setShareCount(int shareCount) {
        this.share_count = shareCount;

    }

    public void setIsGood(String isGood) {
        this.is_good = isGood;
    }

    public void setGoodCount(int goodCount) {
        this.good_count = goodCount;
    }

    public void setDocId(String docId) {
        this.doc_id = docId;
    }

    public void setZikuPic(String zikuPic) {
        this.ziku_pic = zikuPic;

    }

    public void setZikuDesc(String zikuDesc) {
        this.ziku_desc = zikuDesc;
    }

    public void setZikuId(String zikuId) {
        this.ziku_id = zikuId;
    }

    public void setFontType(int font_type) {
        this.font_type = font_type;
    }

    public void setZikuName(String ziku_name) {
        this.ziku_name = ziku_name;

    }

    public void setBuildIn(boolean buildIn) {
        isBuildIn = buildIn;

    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;

    }

    public String getOwnerName() {
        return owner_name;
    }

    public void setOwnerName(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getFontPrice() {
        return font_price;
    }

    public void setFontPrice(String font_price) {
        this.font_price = font_price;
    }

    public String getDoc_content() {
        return doc_content;
    }

    public void setDoc_content(String doc_content) {
        this.doc_content = doc_content;
    }

    public String getBg_num() {
        return bg_num;
    }

    public void setBg_num(String bg_num) {
        this.bg_num = bg_num;
    }

    /**
     * An int here, unlike the string user ids in SearchUserBean. It has no accessor, so it is only
     * read and set directly.
     */
    public int user_id;

    public String user_name;

    public int step;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Float price that defaults to 0.0f when never set, independent of the string font_price.
     */
    private float price;

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    /**
     * Defaults to 0, as does commodity_type. Both have accessors that keep the underscore:
     * getIs_pay and getCommodity_type.
     */
    private int is_pay;

    public int getCommodity_type() {
        return commodity_type;
    }

    public void setCommodity_type(int commodity_type) {
        this.commodity_type = commodity_type;
    }

    private int commodity_type;

    /**
     * Lists every field, ending with the two flags. ProductionBean's toString reaches this for
     * each element of its typeface lists.
     */
    @Override
    public String toString() {
        return "TypefaceBean{" +
                "ziku_id='" + ziku_id + '\'' +
                ", ziku_pic='" + ziku_pic + '\'' +
                ", ziku_desc='" + ziku_desc + '\'' +
                ", ziku_name='" + ziku_name + '\'' +
                ", font_type=" + font_type +
                ", ttf_url='" + ttf_url + '\'' +
                ", ttf_level=" + ttf_level +
                ", act_id='" + act_id + '\'' +
                ", act_name='" + act_name + '\'' +
                ", doc_id='" + doc_id + '\'' +
                ", good_count=" + good_count +
                ", is_good='" + is_good + '\'' +
                ", share_count=" + share_count +
                ", date=" + date +
                ", ziku_bgpic='" + ziku_bgpic + '\'' +
                ", ziku_state=" + ziku_state +
                ", owner_name='" + owner_name + '\'' +
                ", font_price='" + font_price + '\'' +
                ", doc_content='" + doc_content + '\'' +
                ", bg_num='" + bg_num + '\'' +
                ", public_url='" + public_url + '\'' +
                ", user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                ", step=" + step +
                ", price=" + price +
                ", is_pay=" + is_pay +
                ", commodity_type=" + commodity_type +
                ", isBuildIn=" + isBuildIn +
                ", downloading=" + downloading +
                '}';
    }
}
