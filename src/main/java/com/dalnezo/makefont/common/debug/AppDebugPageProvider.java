package com.dalnezo.makefont.common.debug;

import com.dalnezo.makefont.base.pager.ModelPager;

/**
 * The app's debug panel: the Logcat and params tabs, no extra pages.
 */
public class AppDebugPageProvider implements DebugPageProvider {
    @Override
    public ModelPager[] getPagers() {
        return null;
    }

    @Override
    public boolean isParamsEnabled() {
        return true;
    }

    @Override
    public boolean isLogcatEnabled() {
        return true;
    }
}
