/*
 * Carries one published work together with its author, pictures, linked typefaces and counters.
 * Most fields are public for direct assignment. A few also have accessors whose names drop the
 * underscores, for example getSName reads s_name. Being Serializable under a fixed
 * serialVersionUID, every field travels with the object, including the private isOpen flag.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductionBean implements Serializable {
    private static final long serialVersionUID = -5981636423022171604L;
    public String production_id;
    public String production_pic;
    /**
     * Typeface list read and written by getZikuList and setZikuList. It is separate from the zk
     * list and from the ziku_list string; each of the three is stored and printed on its own.
     */
    public ArrayList<TypefaceBean> zikulist;
    public String ziku_name;
    public String ziku_id;
    public String s_name;
    /**
     * Primitive long, so getDate boxes it and setDate unboxes its argument. Passing null to
     * setDate therefore throws NullPointerException.
     */
    public long date;
    /**
     * Starts at -1 rather than 0, so a bean whose count was never set reports -1 from
     * getGoodCount.
     */
    public int good_count = -1;
    public String is_good;
    public int share_count;
    public String s_author;
    public String n_user_id;
    public String user_img_url;
    public String user_name;
    public String s_big_pic;
    public String s_surface_pic;
    public String surface_size;
    public String s_square_pic;
    public String s_zip_path;
    public String model_id;
    public String ziku_list;
    public String s_size;
    public String click_count;
    public String state;
    public String report;
    public String delete;
    public String actId;
    /**
     * Private flag reachable only through isOpen and setOpen; a new bean starts with false.
     */
    private boolean isOpen = false;
    public ArrayList<TypefaceBean> zk;

    public Long getDate() {
        return date;
    }

    public int getGoodCount() {
        return good_count;
    }

    public String getIsGood() {
        return is_good;
    }

    public String getProductionId() {
        return production_id;
    }

    public String getProductionPic() {
        return production_pic;
    }

    public String getSName() {
        return s_name;
    }

    public int getShareCount() {
        return share_count;
    }

    public String getZikuId() {
        return ziku_id;
    }

    public ArrayList<TypefaceBean> getZikuList() {
        return zikulist;
    }


    public String getZikuName() {
        return ziku_name;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setGoodCount(int good_count) {
        this.good_count = good_count;
    }

    public void setIsGood(String is_good) {
        this.is_good = is_good;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setProductionId(String production_id) {
        this.production_id = production_id;
    }

    public void setProductionPic(String production_pic) {
        this.production_pic = production_pic;
    }

    public void setSName(String s_name) {
        this.s_name = s_name;
    }


    public void setShareCount(int share_count) {
        this.share_count = share_count;
    }

    public void setZikuId(String ziku_id) {
        this.ziku_id = ziku_id;
    }


    public void setZikuList(ArrayList<TypefaceBean> zikulist) {
        this.zikulist = zikulist;
    }


    public void setZikuName(String ziku_name) {
        this.ziku_name = ziku_name;
    }

    /**
     * Prints each field for logging, including both typeface lists. Each TypefaceBean element adds
     * its own full field listing through its toString, so long lists give long strings.
     */
    @Override
    public String toString() {
        return "ProductionBean{" +
                "production_id='" + production_id + '\'' +
                ", production_pic='" + production_pic + '\'' +
                ", zikulist=" + zikulist +
                ", ziku_name='" + ziku_name + '\'' +
                ", ziku_id='" + ziku_id + '\'' +
                ", s_name='" + s_name + '\'' +
                ", date=" + date +
                ", good_count=" + good_count +
                ", is_good='" + is_good + '\'' +
                ", share_count=" + share_count +
                ", h_url='" + '\'' +
                ", s_author='" + s_author + '\'' +
                ", n_user_id='" + n_user_id + '\'' +
                ", user_img_url='" + user_img_url + '\'' +
                ", user_name='" + user_name + '\'' +
                ", s_big_pic='" + s_big_pic + '\'' +
                ", s_surface_pic='" + s_surface_pic + '\'' +
                ", surface_size='" + surface_size + '\'' +
                ", s_square_pic='" + s_square_pic + '\'' +
                ", s_zip_path='" + s_zip_path + '\'' +
                ", model_id='" + model_id + '\'' +
                ", ziku_list='" + ziku_list + '\'' +
                ", s_size='" + s_size + '\'' +
                ", click_count='" + click_count + '\'' +
                ", state='" + state + '\'' +
                ", report='" + report + '\'' +
                ", delete='" + delete + '\'' +
                ", zk=" + zk +
                ", isOpen=" + isOpen +
                '}';
    }
}
