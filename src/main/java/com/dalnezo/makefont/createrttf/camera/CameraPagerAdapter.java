/*
 * Pages character lists into a ViewPager. Each page inflates a grid layout and gives it a new
 * CameraGridAdapter over that page's FontInfo list. Cell size is computed once: screen width minus
 * the width_70 dimension, divided by 4, as a square. TTF URL and TTF mode updates go to the most
 * recently instantiated page's adapter as well as to pages created later. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page with the current settings.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CameraPagerAdapter extends PagerAdapter {
    private List<ArrayList<FontInfo>> pages;
    private boolean newZiku;
    private FragmentActivity activity;
    /**
     * Starts as "" and is handed to each new grid adapter. The setter only affects pages
     * instantiated afterwards.
     */
    private String selectedChar = "";
    private LinearLayout.LayoutParams itemLayoutParams;
    private int zikuId;
    private boolean ttfMode;
    private String sampleUrl;
    /**
     * The adapter of the page instantiated last, which is not necessarily the page on screen.
     */
    private CameraGridAdapter currentAdapter;

    CameraPagerAdapter(FragmentActivity activity, boolean newZiku, List<ArrayList<FontInfo>> pages, int zikuId, boolean ttfMode, String sampleUrl) {
        this.activity = activity;
        this.newZiku = newZiku;
        this.pages = pages;
        this.zikuId = zikuId;
        // For example, a 1080 px screen with width_70 resolving to 140 px gives 940 / 4 = 235 px
        // per cell. Integer division drops any remainder.
        int width = (MainApplication.getInstance2().getScreenWidth() -
                activity.getResources().getDimensionPixelSize(R.dimen.width_70)) / 4;
        this.itemLayoutParams = new LinearLayout.LayoutParams(width, width);
        this.ttfMode = ttfMode;
        this.sampleUrl = sampleUrl;
    }

    /**
     * 更新选中的字
     */
    void setSelectedChar(String selectedChar) {
        this.selectedChar = selectedChar;
    }

    /**
     * 更新ttf文件
     */
    void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
        if (currentAdapter != null) {
            currentAdapter.setTtfUrl(sampleUrl);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged, so new lists and settings appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(activity, R.layout.camera_pages_pre_page_layout, null);
        // Tags the page view with its position.
        view.setTag(position);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.camera_pages_page_item);
        // A transparent selector removes the grid's pressed highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setFocusable(false);
        CameraGridAdapter adapter = new CameraGridAdapter(activity, newZiku, pages.get(position), zikuId, itemLayoutParams, ttfMode, sampleUrl, selectedChar);
        gridView.setAdapter(adapter);
        currentAdapter = adapter;
        container.addView(view);
        return view;
    }

    /**
     * Only swaps the list; the pager reads the new size and pages on the next
     * notifyDataSetChanged.
     */
    void setPages(List<ArrayList<FontInfo>> pages) {
        this.pages = pages;
    }

    /**
     * 开启实时预览模式
     */
    void enableTtfMode() {
        // New pages start in TTF mode, and the last-instantiated page's adapter is switched as
        // well.
        ttfMode = true;
        if (currentAdapter != null)
            currentAdapter.enableTtfMode();
    }
}
