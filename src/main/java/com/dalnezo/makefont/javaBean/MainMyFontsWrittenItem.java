/*
 * Records a created font with its order, download, purchase and display fields. Most members are
 * plain getters and setters; some public fields also have accessors, and both routes touch the
 * same field. Purchase state comes from n_status: 2 means success, 1 means failure, and any other
 * value, including the default 0, is neither. status starts at 1, and isOpen and isSelected start
 * false.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 「我的字体」中，已经创建完成的字体
 */
public class MainMyFontsWrittenItem implements Serializable {
    /**
     * Keeps this class's serialized form fixed; changing it makes older serialized copies fail to
     * load.
     */
    private static final long serialVersionUID = -581443322164919986L;

    public String user_name;
    public String user_id;
    public String pay_amount;
    public String ordernum;
    public long order_date;

    /**
     * Has no accessor; read and write it directly.
     */
    public String ttfType;
    /**
     * Kept apart from the String ttflevel: setting one leaves the other unchanged.
     */
    public int ttf_level;
    /**
     * A single URL, separate from the ttfurl list; each has its own accessors.
     */
    public String ttf_url;
    private String ziku_id;

    public String ziku_pic;

    private String doc_id;
    private long date;

    private String ziku_bgpic;
    private String author;
    private int act_id;

    private ArrayList<String> ttfurl;
    private String tmpic;
    private String ziku_name;
    private String ziku_state;
    private String ziku_desc;
    private String bg_num;
    private String createUserId; // 上传人

    private String step;
    private String ttflevel;

    /**
     * 购买状态：1 失败，2 成功
     */
    public int n_status;
    private int downloadFileSize;
    private int progress;
    private String act_name;
    private String localPath;
    private long orderTime;
    private long fontDownloadTime;
    private boolean isSelected;
    private boolean isOpen = false;
    /**
     * Defaults to 1, while the other int fields default to 0.
     */
    private int status = 1;

    public int getAct_id() {
        return act_id;
    }

    public String getAct_name() {
        return act_name;
    }

    public String getAuthor() {
        return author;
    }

    public String getBg_num() {
        return bg_num;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public long getDate() {
        return date;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }

    public long getFontDownloadTime() {
        return fontDownloadTime;
    }
    public String getLocalPath() {
        return localPath;
    }

    public int getN_status() {
        return n_status;
    }

    /**
     * With the default n_status of 0, both purchaseSucceeds and purchaseFailed return false.
     */
    public boolean purchaseSucceeds() {
        return n_status == 2;
    }
    public boolean purchaseFailed() {
        return n_status == 1;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getOrder_date() {
        return order_date;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getStep() {
        return step;
    }

    public String getTmpic() {
        return tmpic;
    }

    public int getTtf_level() {
        return ttf_level;
    }

    public String getTtf_url() {
        return ttf_url;
    }

    public String getTtflevel() {
        return ttflevel;
    }

    public ArrayList<String> getTtfurl() {
        return ttfurl;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getZiku_bgpic() {
        return ziku_bgpic;
    }

    public String getZiku_desc() {
        return ziku_desc;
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
    /**
     * Paired with setOpen, and isSelected with setSelected, not with setIsOpen or setIsSelected.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBg_num(String bg_num) {
        this.bg_num = bg_num;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setDownloadFileSize(int downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public void setFontDownloadTime(long fontDownloadTime) {
        this.fontDownloadTime = fontDownloadTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setN_status(int n_status) {
        this.n_status = n_status;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrder_date(long order_date) {
        this.order_date = order_date;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setTmpic(String tmpic) {
        this.tmpic = tmpic;
    }

    public void setTtf_level(int ttf_level) {
        this.ttf_level = ttf_level;
    }

    public void setTtf_url(String ttf_url) {
        this.ttf_url = ttf_url;
    }

    public void setTtflevel(String ttflevel) {
        this.ttflevel = ttflevel;
    }

    public void setTtfurl(ArrayList<String> ttfurl) {
        this.ttfurl = ttfurl;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setZiku_bgpic(String ziku_bgpic) {
        this.ziku_bgpic = ziku_bgpic;
    }

    public void setZiku_desc(String ziku_desc) {
        this.ziku_desc = ziku_desc;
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

    @Override
    public String toString() {
        // Prints only id, name and status.
        return "MainMyFontsWrittenItem{" +
                "ziku_id='" + ziku_id + '\'' +
                ", ziku_name='" + ziku_name + '\'' +
                ", status=" + status +
                '}';
    }

}
