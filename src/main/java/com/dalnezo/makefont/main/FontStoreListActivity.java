/*
 * Runs the font store list screen: a pull-to-refresh list of FontDetailInfo items loaded and
 * changed through FontStoreListPresenter, under an action bar that fades in as the header scrolls
 * away. The view fields stay null until bindViewByQsPlugin finds them, so initData and onScroll
 * depend on it having run first. One shared debouncing listener routes search, back and
 * shopping-cart taps to onViewClick. Two handlers registered in bindEventByQsPlugin deliver
 * refresh events, which mark a font as collected, and OptionBean events, which update the cart red
 * point and the list.
 */
package com.dalnezo.makefont.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BasePullListActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.items.FontStoreViewHolder;
import com.dalnezo.makefont.main.presenter.FontStoreListPresenter;
import com.dalnezo.makefont.main.search.ActivitySearch;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

public class FontStoreListActivity extends BasePullListActivity<FontStoreListPresenter, FontDetailInfo> {


    @Override public int headerLayoutId() {
        return R.layout.header_font_store_list;
    }


    View bg_actionbar;
    View view_line;
    TextView tv_actionbar_title;
    View iv_header_bg;
    View iv_actionbar_left_white;
    View iv_actionbar_search;

    View iv_red_point_shopping;

    /**
     * A fraction of 0 makes the bar, line, title and search icon transparent and shows only the
     * white back arrow; 1 does the reverse.
     */
    private void setActionbarAlpha(float fraction) {
        bg_actionbar.setAlpha(fraction);
        view_line.setAlpha(fraction);
        tv_actionbar_title.setAlpha(fraction);
        iv_actionbar_search.setAlpha(fraction);
        iv_actionbar_left_white.setAlpha(1 - fraction);
    }


    // 根据头部滚动距离渐变标题栏透明度
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        View childAt = view.getChildAt(0);
        if (childAt == null) {
            return;
        }
        // The alpha follows the scroll only while the header row is the first visible item; once
        // it scrolls out, the bar stays fully opaque.
        if (firstVisibleItem == 0) {
            int stickyHeight = bg_actionbar.getHeight();
            int bgHeight = iv_header_bg.getHeight();
            // The header's top goes negative as it scrolls up and is held as a float, so the
            // division below is not integer division.
            float topDelta = childAt.getTop();
            // Fading starts once the header bottom reaches the bar. With bgHeight 600 and
            // stickyHeight 150, a top of -450 gives 0, a top of -525 gives 1-(75/150)=0.5, and a
            // top of -600 gives 1.
            if (topDelta < stickyHeight - bgHeight) {
                setActionbarAlpha(1 - (topDelta + bgHeight) / stickyHeight);
            } else {
                setActionbarAlpha(0);
            }
        } else {
            setActionbarAlpha(1);
        }
    }

    @Override public AdapterItem<FontDetailInfo> getListAdapterItem(int viewType) {
        return new FontStoreViewHolder();
    }


    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("字体商城");
        // The first load passes false, the same argument onRefresh uses; onLoad passes true for
        // the next page.
        getPresenter().loadListAsync(false);

        updateShoppingRedPoint();
    }

    private void updateShoppingRedPoint() {
        // The red point may be missing from the layout, and then the cart count is not shown.
        if (null != iv_red_point_shopping) {
            iv_red_point_shopping.setVisibility(ShoppingCartManager.getInstance().getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override public int contentViewLayoutId() {
        return R.layout.activity_font_store_list;
    }

    @Override public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override public boolean isTransparentStatusBar() {
        return true;
    }


    @Override public Object createPresenter() {
        FontStoreListPresenter presenter = new FontStoreListPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override public void onReceiveAdapterItemEvent(int eventId, FontDetailInfo fontDetailInfo, int position) {
        // eventId and position are ignored, so every adapter item event goes to favourFont for
        // that item's font.
        getPresenter().favourFont(fontDetailInfo);
    }

    @Override public void onLoad() {
        getPresenter().loadListAsync(true);
    }

    @Override public void onRefresh() {
        getPresenter().loadListAsync(false);
    }


    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            // The header search text and the action-bar search icon both open the search screen.
            case R.id.tv_search:
            case R.id.iv_actionbar_search:
                intent2Activity(ActivitySearch.class);
                break;
            case R.id.iv_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_shopping:
                intent2Activity(ShoppingListActivity.class);
                break;
        }
    }

    public void onEvent(final MessageEventRefresh param) {
        // Null events and events of any type other than 2 are ignored.
        if (param != null && param.getType() == 2) {
            getPresenter().markCollected(param.getZiku_id());
        }
    }

    /**
     * The OptionBean contents are not read; any event of this type refreshes the cart red point
     * and redraws the list.
     */
    public void onEvent(final OptionBean param) {
        updateShoppingRedPoint();
        updateAdapter();
    }

    @Override public void bindEventByQsPlugin() {
        // The class passed to each handler decides which onEvent overload receives an event of
        // that type.
        EventHelper.register(this, new EventHandler[]{new FontStoreEventHandler(this, MessageEventRefresh.class), new FontStoreUpdateEventHandler(this, OptionBean.class)});
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        // Each lookup below is guarded, so a view missing from this layout leaves its field
        // unchanged.
        if (view == null) {
            return;
        }
        View bgActionbar = view.findViewById(R.id.bg_actionbar);
        if (bgActionbar != null) {
            bg_actionbar = bgActionbar;
        }
        View headerBg = view.findViewById(R.id.iv_header_bg);
        if (headerBg != null) {
            iv_header_bg = headerBg;
        }
        View leftWhite = view.findViewById(R.id.iv_actionbar_left_white);
        if (leftWhite != null) {
            iv_actionbar_left_white = leftWhite;
        }
        View actionbarTitle = view.findViewById(R.id.tv_actionbar_title);
        if (actionbarTitle != null) {
            tv_actionbar_title = (TextView) actionbarTitle;
        }
        View actionbarSearch = view.findViewById(R.id.iv_actionbar_search);
        if (actionbarSearch != null) {
            iv_actionbar_search = actionbarSearch;
        }
        View line = view.findViewById(R.id.view_line);
        if (line != null) {
            view_line = line;
        }
        View redPoint = view.findViewById(R.id.iv_red_point_shopping);
        if (redPoint != null) {
            iv_red_point_shopping = redPoint;
        }
        // A single listener instance is shared, so its 500 ms window spans all four views: a back
        // tap right after a search tap is dropped.
        FontStoreClickListener clickListener = new FontStoreClickListener(this);
        View shopping = view.findViewById(R.id.vg_shopping);
        if (shopping != null) {
            shopping.setOnClickListener(clickListener);
        }
        View actionbarLeft = view.findViewById(R.id.iv_actionbar_left);
        if (actionbarLeft != null) {
            actionbarLeft.setOnClickListener(clickListener);
        }
        View search = view.findViewById(R.id.tv_search);
        if (search != null) {
            search.setOnClickListener(clickListener);
        }
        // Reuses the search icon found above rather than looking it up again.
        if (actionbarSearch != null) {
            actionbarSearch.setOnClickListener(clickListener);
        }
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
