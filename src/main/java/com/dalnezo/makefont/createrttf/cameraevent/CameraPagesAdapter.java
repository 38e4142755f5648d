/*
 * Builds the pages of a ViewPager, each a MyGridView of square cells backed by a new
 * PageGridAdapter over that page's FontInfo list. Cell size is computed once in the constructor,
 * and the same layout params are shared by every cell. Each page view carries its position as a
 * tag. getItemPosition compares that tag with currentPosition, so calling notifyDataSetChanged on
 * this adapter rebuilds only the page set through setCurrentPosition, while refreshPage redraws an
 * already built grid in place.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.MyGridView;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose pages are grids of FontInfo cells. The grid adapter of every page it builds is kept
 * in gridAdapters, at the index of that page's position.
 */
public class CameraPagesAdapter extends PagerAdapter {

    private Activity context;
    private List<ArrayList<FontInfo>> pages;
    private PageGridAdapter currentAdapter;
    /**
     * Both currentAdapter and gridView point only at the page built most recently, not at the page
     * on screen.
     */
    private MyGridView gridView;
    private LinearLayout.LayoutParams itemLayoutParams;
    private List<PageGridAdapter> gridAdapters;
    /**
     * Starts at 0, so until setCurrentPosition is called a data change rebuilds page 0.
     */
    private int currentPosition;//当前选中的位置
    private int actId;
    private int modelId;

    public CameraPagesAdapter(Activity context, List<ArrayList<FontInfo>> pages, int actId,int modelId) {
        this.pages = pages;
        this.actId = actId;
        this.context = context;
        // Four columns share the screen width less a fixed margin, with integer division: a 1080
        // px screen minus a 210 px margin gives 870 / 4 = 217 px per cell.
        int itemDimension = MainApplication.getInstance2().getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.width_70);
        int itemWidth = itemDimension / 4;
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        gridAdapters = new ArrayList<>();
        this.modelId = modelId;
    }

    /**
     * Only swaps the list reference; pages already built keep adapters over the old lists until
     * the pager rebuilds them.
     */
    public void setPages(List<ArrayList<FontInfo>> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The grid adapter stays in gridAdapters after its page is removed, so refreshPage can
        // still reach it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View) object;
        // The tag was set to an Integer in instantiateItem; POSITION_NONE makes the pager destroy
        // and re-create this page.
        Integer position = (Integer) view.getTag();
        if (currentPosition == position) {
            // 更新
            return POSITION_NONE;
        }
        // 不更新
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //填充界面
        View rootContentView = View.inflate(context, R.layout.camera_pages_pre_page_layout, null);
        rootContentView.setTag(position);//这里一定记住，要設置tag,所有的界面

        //查找所有组件
        gridView = rootContentView.findViewById(R.id.camera_pages_page_item);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setFocusable(false);

        //添加数据
        currentAdapter = new PageGridAdapter(context, pages.get(position), actId, itemLayoutParams,modelId);
        // refreshPage finds an adapter by its index in this list, which is the page position.
        while (gridAdapters.size() <= position) {
            gridAdapters.add(null);
        }
        gridAdapters.set(position, currentAdapter);
        gridView.setAdapter(currentAdapter);
        currentAdapter.notifyDataSetChanged();
        container.addView(rootContentView);
        return rootContentView;
    }

    /**
     * A position whose page has not been built is ignored.
     */
    public void refreshPage(int position) {
        if (gridAdapters != null) {
            if (position < gridAdapters.size() && gridAdapters.get(position) != null) {
                gridAdapters.get(position).notifyDataSetChanged();
            }
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

}
