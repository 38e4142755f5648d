/*
 * Holds a cover image, a font id and a list of large image URLs for one item; unlike most of the
 * beans here, it is not Serializable.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class BigPicItem {

    /** 封面URL */
    public String picurl;
    public String ziku_id;
    /** 大图URL列表 */
    public List<String> picarray;

    /**
     * The list is returned by reference, not copied.
     */
    public List<String> getPicarray() {
        return picarray;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getZiku_id() {
        return ziku_id;
    }

    public void setPicarray(List<String> picarray) {
        this.picarray = picarray;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setZiku_id(String ziku_id) {
        this.ziku_id = ziku_id;
    }

}
