/*
 * Serializable wrapper for a list of banners and a boolean channel flag, exposed through getters
 * and setters.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {

    /**
     * Null until set, so callers must handle a missing list.
     */
    private List<BannerBean> bannerlist;

    private boolean is_channel;

    public List<BannerBean> getBannerlist() {
        return bannerlist;
    }

    public boolean isIs_channel() {
        return is_channel;
    }

    public void setBannerlist(List<BannerBean> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public void setIs_channel(boolean is_channel) {
        this.is_channel = is_channel;
    }
}
