/*
 * Deprecated callback receiving the position of a clicked banner item.
 */
package com.youth.banner.listener;

/**
 * 点击事件接口
 */
@Deprecated
public interface LegacyOnBannerClickListener {

    void OnBannerClick(int position);
}
