/*
 * Holds a private list of BannerBean entries named indexlist, reached through its getter and
 * setter.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class TipsList implements Serializable {

    private List<BannerBean> indexlist;

    public List<BannerBean> getIndexlist() {
        return indexlist;
    }

    public void setIndexlist(List<BannerBean> indexlist) {
        this.indexlist = indexlist;
    }

}
