/*
 * Carries a FontDetailInfo to the activity's showFontDetail_QsThread_0 inside a SafeRunnable, so
 * the detail can be shown from a posted task; the info is held from construction until safeRun
 * runs.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/** 显示字体详情 */
public class ShowFontDetailRunnable extends SafeRunnable {
    private FontDetailPublicActivity activity;
    private FontDetailInfo           fontDetailInfo;

    public ShowFontDetailRunnable(FontDetailPublicActivity activity, FontDetailInfo fontDetailInfo) {
        this.activity = activity;
        this.fontDetailInfo = fontDetailInfo;
    }

    @Override
    protected void safeRun() {
        activity.showFontDetail_QsThread_0(fontDetailInfo);
    }
}
