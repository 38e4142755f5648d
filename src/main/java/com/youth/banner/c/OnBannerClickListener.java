package com.youth.banner.c;

/**
 *点击事件接口
 */
public interface OnBannerClickListener {

    /**
     * Receives the position of the clicked banner item.
     */
    void OnBannerClick(int position);
}
