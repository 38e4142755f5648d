/*
 * Supplies the debug screen's extra tabs and switches the built-in Logcat and parameter tabs on or
 * off.
 */
package com.dalnezo.makefont.common.debug;

import com.dalnezo.makefont.base.pager.ModelPager;

public interface DebugPageProvider {
    /***
     * 创建自定义标签页
     */
    ModelPager[] getPagers();

    /***
     * 是否启用"参数设置"标签页
     */
    boolean isParamsEnabled();

    /***
     * 是否启用Logcat标签页
     */
    boolean isLogcatEnabled();
}
