/*
 * Carries a refresh notice whose integer type code, one of the TYPE_ constants, says what changed.
 * Each constructor sets type plus a few other fields and leaves the rest null or zero. Receivers
 * read the type first and then the matching getters, and the setters allow fields to change after
 * construction. It is Serializable with a fixed serialVersionUID, so it can be passed in
 * serialized form.
 */
package com.dalnezo.makefont.main.event2;

import java.io.Serializable;

/**
 * describe :/刷新信息
 */
public class MessageEventRefresh implements Serializable {
    private static final long serialVersionUID = -5429649168906992427L;
    public static final int TYPE_SHARE_COUNT = 1;
    public static final int TYPE_GOOD_COUNT = 2;
    public static final int TYPE_RELATIONSHIP = 3;
    public static final int TYPE_DOWNLOAD_COUNT = 4;
    public static final int TYPE_PRODUCT_EDIT = 5;
    public static final int TYPE_PRODUCT_DELETE = 6;
    public static final int TYPE_UPDATE_MAIN_MY_FONT = 7;
    public static final int TYPE_UPDATE_MAIN_MESSAGE = 8;
    public static final int TYPE_UPDATE_MY_FONT_STATE = 9;
    public static final int TYPE_WRITE_LOAD_TTF = 10;
    private int type;
    private String ziku_id;
    private String target_id;
    private String production_id;
    private int good_count;
    private int gz_state;
    private long update_date;
    /**
     * Only the (type, fromMsgList) constructor or its setter sets this; every other constructor
     * leaves it at 0.
     */
    private int fromMsgList;

    public int getFromMsgList() {
        return fromMsgList;
    }

    public int getGood_count() {
        return good_count;
    }

    public int getGz_state() {
        return gz_state;
    }

    public String getProduction_id() {
        return production_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_date() {
        return update_date;
    }

    public String getZiku_id() {
        return ziku_id;
    }

    public String getZiku_state() {
        return ziku_state;
    }

    /**
     * Only the four-argument string constructor sets this field, and it has no setter.
     */
    private String ziku_state;

    public void setFromMsgList(int fromMsgList) {
        this.fromMsgList = fromMsgList;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public void setGz_state(int gz_state) {
        this.gz_state = gz_state;
    }

    public void setProduction_id(String production_id) {
        this.production_id = production_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_date(long update_date) {
        this.update_date = update_date;
    }

    public void setZiku_id(String ziku_id) {
        this.ziku_id = ziku_id;
    }

    public MessageEventRefresh(int type, int fromMsgList) {
        this.type = type;
        this.fromMsgList = fromMsgList;
    }

    public MessageEventRefresh(int type) {
        this.type = type;
    }

    /**
     * A single String argument is stored as production_id, not ziku_id; setting ziku_id needs the
     * three-argument form or the setter.
     */
    public MessageEventRefresh(int type, String production_id) {
        this.type = type;
        this.production_id = production_id;
    }

    public MessageEventRefresh(int type, String ziku_id, String production_id) {
        this.type = type;
        this.ziku_id = ziku_id;
        this.production_id = production_id;
    }

    public MessageEventRefresh(int type, String ziku_id, String production_id, int good_count) {
        this.type = type;
        this.ziku_id = ziku_id;
        this.production_id = production_id;
        this.good_count = good_count;
    }

    /**
     * The compile-time type of the third argument picks the overload: an int such as new
     * MessageEventRefresh(3, id, 1) lands here and stores a target id and gz_state.
     */
    public MessageEventRefresh(int type, String target_id, int gz_state) {
        this.type = type;
        this.target_id = target_id;
        this.gz_state = gz_state;
    }

    /**
     * A long third argument, such as a millisecond timestamp or 0L, selects this overload and
     * stores production id and update date; a plain int literal would bind to the gz_state
     * constructor instead.
     */
    public MessageEventRefresh(int type, String production_id, long update_date) {
        this.type = type;
        this.production_id = production_id;
        this.update_date = update_date;
    }

    public MessageEventRefresh(int type, String ziku_id, String ziku_state, String msg) {
        this.type = type;
        this.ziku_id = ziku_id;
        this.ziku_state = ziku_state;
    }

    @Override
    public String toString() {
        // Prints every field except ziku_state, with production_id shown under two labels.
        return "MessageEventRefresh{" +
                "type=" + type +
                ", ziku_id='" + ziku_id + '\'' +
                ", target_id='" + target_id + '\'' +
                ", production_id='" + production_id + '\'' +
                ", good_count=" + good_count +
                ", gz_state=" + gz_state +
                ", update_date=" + update_date +
                ", fromMsgList=" + fromMsgList +
                ", product=" + production_id +
                '}';
    }
}
