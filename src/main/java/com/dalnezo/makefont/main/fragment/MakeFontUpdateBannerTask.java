/*
 * A SafeRunnable whose safeRun calls updateBanner_QsThread_0 on the owning MakeFontFragment with
 * the banner list given at construction.
 */
package com.dalnezo.makefont.main.fragment;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;
import java.util.List;

public class MakeFontUpdateBannerTask extends SafeRunnable {
    private MakeFontFragment owner;
    private List banners;

    public MakeFontUpdateBannerTask(MakeFontFragment owner, List banners) {
        this.owner = owner;
        this.banners = banners;
    }

    @Override
    protected void safeRun() {
        owner.updateBanner_QsThread_0(banners);
    }
}
