/*
 * Makes one banner page per picture url; the subclass builds each page view, and the adapter loads
 * the url into its ImageView with id qs_banner_image. With looping on and more than one url,
 * getCount multiplies the real count. getRealPosition maps a pager position back to its url, and
 * clicks report that mapped index. CirclePageIndicator reads getRealCount and getRealPosition to
 * draw one dot per url.
 */
package com.dalnezo.makefont.base.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner, one per picture url. The subclass makes each page's view; the picture is
 * loaded into its ImageView with id qs_banner_image. With looping on, the pages repeat so the
 * banner can run on without end; positions are mapped back to the real index.
 */
public abstract class BannerPagerAdapter extends PagerAdapter {
    private static final int LOOP_PAGES = 1000;
    private final List<String> data = new ArrayList<>();
    private boolean loopEnabled;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int realPosition);
    }

    protected abstract View createItemView(Context context, int position, int realPosition);

    public void setData(List<String> urls) {
        data.clear();
        if (urls != null) data.addAll(urls);
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getRealCount() {
        return data.size();
    }

    public int getRealPosition(int position) {
        // With 3 urls, position 2999 maps to 2999 % 3 = 2. An empty list returns 0 to avoid
        // dividing by zero.
        return data.isEmpty() ? 0 : position % data.size();
    }

    @Override
    public int getCount() {
        // 3 urls with looping give 3000 positions. A single url never loops, because there is
        // nothing to repeat.
        return loopEnabled && data.size() > 1 ? data.size() * LOOP_PAGES : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        View view = createItemView(container.getContext(), position, realPosition);
        ImageView image = view.findViewById(R.id.qs_banner_image);
        // The picture is loaded only when the subclass view contains that id.
        if (image != null) ImageLoader2.loadImageWithDefault(image, data.get(realPosition));
        // realPosition is captured per page, so the listener always gets the url index, not the
        // pager position. A listener set later is still used, because it is read at click time.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(realPosition);
        });
        // The view must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // new urls or a looping change reach pages already shown.
        return POSITION_NONE;
    }
}
