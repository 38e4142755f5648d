/*
 * Callback receiving the position of a clicked banner item.
 */
package com.youth.banner.listener;

/**
 *点击事件接口
 */
public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
