/*
 * Home tab that lists the user's font works in a pull-to-refresh list, with a header holding a
 * snapping horizontal banner. MakeFontPresenter does the loading and refreshing. Item events from
 * the adapter lead either to editing or, after storage permission, to resuming writing through
 * FontCreateDispatcher. The banner position is saved before refreshes and before opening
 * MyFontActivity, and restored after new banner items arrive. Events registered in
 * bindEventByQsPlugin trigger a presenter refresh or toggle the filter icon.
 */
package com.dalnezo.makefont.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.base.fragment.BasePullListFragment;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.StringListBean;
import com.dalnezo.makefont.model.TextBean;
import com.dalnezo.makefont.commview.decoration.SpacingItemDecoration;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.databinding.FragmentMakeFontBinding;
import com.dalnezo.makefont.databinding.HeaderMakeFontBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.event2.IntHolder;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.items.MakeFontAdapter;
import com.dalnezo.makefont.main.items.MakeFontEmptyDelegate;
import com.dalnezo.makefont.main.items.MakeFontItemDelegate;
import com.dalnezo.makefont.main.myfont.MyFontActivity;
import com.dalnezo.makefont.main.presenter.MakeFontPresenter;
import com.dalnezo.makefont.main.view.SnapPositionScrollListener;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.List;

/**
 * 主页我的作品
 */
public class MakeFontFragment extends BasePullListFragment<MakeFontPresenter, SelectableItem<MainMakeFontItem>> {

    private LinearLayoutManager bannerLayoutManager;
    private MakeFontAdapter bannerAdapter;
    private FontCreateDispatcher fontWriteHelper;
    private HeaderMakeFontBinding headerBinding;
    private FragmentMakeFontBinding contentBinding;
    /**
     * Banner item to restore after new banner data arrives. It is saved in onRefresh and
     * openMyFontActivity and read 500 ms after updateBanner_QsThread_0.
     */
    private int lastVisiblePos;

    @Override public boolean canPullLoading() {
        return false;
    }

    /**
     * The section title follows scrolling. While position 0 is visible, it reads 书写中 until the
     * first child's top drops below the list container height minus the header height, then 已生成.
     * Example: a container of 1200 and a header of 500 give a limit of 700; a top of 800 keeps
     * 书写中, and 600 switches to 已生成. Once position 0 scrolls out, the title stays 已生成.
     */
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no children laid out, getChildAt(0) would return null.
        if (getListView().getChildCount() == 0) {
            return;
        }

        if (firstVisibleItem == 0) {
            int top = getListView().getChildAt(0).getTop();
            int titleHeight = headerBinding.rootLayout.getHeight();

            if (top < contentBinding.listContainer.getHeight() - titleHeight) {
                setText(contentBinding.tvTitle, "已生成");
            } else {
                setText(contentBinding.tvTitle, "书写中");
            }
        } else {
            setText(contentBinding.tvTitle, "已生成");
        }
    }

    /**
     * Skips setText when the text already matches, since onScroll calls this on every scroll step.
     */
    private void setText(TextView tv_title, String str) {
        if (!tv_title.getText().toString().equals(str)) {
            tv_title.setText(str);
        }
    }

    /**
     * Moves the list container and the empty view by the pull offset so they follow the refresh
     * header.
     */
    @Override public void onRefreshHeaderOffsetY(int downEventY, int top) {
        contentBinding.listContainer.setTranslationY(top);
        contentBinding.emptyView.setTranslationY(top);
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = FragmentMakeFontBinding.inflate(inflater, container, true);
        contentBinding.setPresenter(this);
        return contentBinding.getRoot();
    }

    @Override public Object createPresenter() {
        BasePresenter<MakeFontFragment> presenter = new MakeFontPresenter();
        presenter.attachView(this);
        return presenter;
    }

    /**
     * Must match getListAdapterItem, where viewType 0 is a font item and any other value gets the
     * empty delegate. getItemViewType passes each item's own viewType through, and Android list
     * adapters require it to lie in 0 to 1 here.
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public int footerLayoutId() {
        return 0;
    }

    @Override public ListAdapterItem<SelectableItem<MainMakeFontItem>> getListAdapterItem(int viewType) {
        if (viewType == 0) {
            return new MakeFontItemDelegate();
        } else {
            return new MakeFontEmptyDelegate();
        }
    }

    public ViewStub getAssistContainer() {
        return contentBinding.viewStubProxy.getViewStub();
    }

    public void hideAssistantAnim() {
        getPresenter().stopAssist();
    }

    /**
     * Builds the header banner. PagerSnapHelper stops on one item per swipe, and the snap listener
     * turns on the "show more" state of horizontalScrollView once the last item is reached, for
     * example nextPos 4 with 5 banners. Releasing that scroll view opens MyFontActivity.
     */
    @Override public View onCreateListHeaderView(LayoutInflater inflater) {
        headerBinding = HeaderMakeFontBinding.inflate(inflater, null, false);

        // 顶部 banner
        bannerAdapter = new MakeFontAdapter(this);
        bannerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        final androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(headerBinding.recyclerView);
        headerBinding.recyclerView.setHorizontalScrollBarEnabled(true);
        headerBinding.recyclerView.setLayoutManager(bannerLayoutManager);
        headerBinding.recyclerView.setNestedScrollingEnabled(false);
        headerBinding.recyclerView.setFocusableInTouchMode(false);

        headerBinding.recyclerView.addOnScrollListener(new SnapPositionScrollListener() {
            @Override public void onSnapPositionChanged(int nextPos) {
                if (getBannerCount() > 0) {
                    headerBinding.horizontalScrollView.setShowMore(nextPos >= getBannerCount() - 1);
                }
            }
        });
        headerBinding.recyclerView.requestFocus();
        headerBinding.recyclerView.setAdapter(bannerAdapter);
        headerBinding.recyclerView.addItemDecoration(new SpacingItemDecoration(12));
        bannerAdapter.notifyDataSetChanged();

        headerBinding.horizontalScrollView.setOnReleaseListener(() -> openMyFontActivity());

        return headerBinding.getRoot();
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Keeps horizontal banner swipes from starting a pull-to-refresh.
        getPtrFrameLayout().disableWhenHorizontalMove(true);
        // Created before the first load; goonWrite_QsPermission_0 uses it to load a font.
        fontWriteHelper = new FontCreateDispatcher(getContext());
        getPresenter().loadDataAsync(true, true);
    }

    @Override public void onRefresh() {
        // Records the banner position before the data is replaced, so updateBanner_QsThread_0 can
        // scroll back to it.
        if (bannerLayoutManager != null) {
            lastVisiblePos = bannerLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        getPresenter().refreshData();
    }

    @Override public void onLoad() {

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override public int getItemViewType(SelectableItem<MainMakeFontItem> selectableItem, int position) {
        return selectableItem.viewType;
    }

    /**
     * The edit icon reports analytics event 254 and opens ActivityMainMine; the action icon asks
     * the presenter to create a font.
     */
    @Override public void onViewClick(View v) {
        if (v == contentBinding.ivEdit) {
            AnalyticsEvents.reportEvent(getContext(), null, 254);
            Intent intent = new Intent(getActivity(), ActivityMainMine.class);
            startActivity(intent);
        } else if (v == contentBinding.ivAction) {
            getPresenter().createFont();
        }
    }

    /**
     * Event 1 edits the item's font info. Event 0 first shows a storage permission dialog and goes
     * on only when permission is granted. Other event types are ignored.
     */
    @Override public void onReceiveAdapterItemEvent(int eventType, final SelectableItem<MainMakeFontItem> selectableItem, int position) {
        switch (eventType) {
            case 1:
                getPresenter().editFontInfo(selectableItem.data);
                break;
            case 0:
                PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "进入造字模块需要读写本地保存的字", new PermissionDialogHelper.PermissionCallback() {
                    @Override public void onResult(boolean isGranted) {
                        if (isGranted) {
                            goonWrite(selectableItem);
                        }
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
        }
    }

    private void goonWrite(final SelectableItem<MainMakeFontItem> selectableItem) {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Permission is checked again here. If granted, the code goes straight on; otherwise
        // PermissionHelper requests it with a callback that holds this fragment and the item.
        if (PermissionHelper.isPermissionGranted(permissions)) {
            goonWrite_QsPermission_0(selectableItem);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new MakeFontWritePermissionCallback(this, selectableItem), false, "未打开相应权限", permissions);
        }
    }

    /**
     * Stores the item before loading, so onResume can update its completion count when the user
     * comes back. The font is loaded by getZiku_id().
     */
    public void goonWrite_QsPermission_0(SelectableItem selectableItem) {
        lastClickItem = (MainMakeFontItem) selectableItem.data;
        fontWriteHelper.loadFontById(((MainMakeFontItem) selectableItem.data).getZiku_id());
    }

    /**
     * Item opened for writing. onResume clears it after one update, so that refresh happens once
     * per opening.
     */
    private MainMakeFontItem lastClickItem;

    @Override public void onResume() {
        super.onResume();
        if (bannerAdapter != null) {
            bannerAdapter.refreshPendingItem();
        }

        // Acts only when an item was opened and has a font id: its local count is updated, the
        // presenter refills the empty tip for the list, and the adapter redraws.
        if (lastClickItem != null && !lastClickItem.isFontIdEmpty()) {
            lastClickItem.updateLocalCompleteCount();
            getPresenter().fillEmptyTip(getData(), lastClickItem);
            updateAdapter();
            lastClickItem = null;
        }
    }

    /**
     * Banner work is posted through QsThreadPollHelper as a MakeFontUpdateBannerTask;
     * updateBanner_QsThread_0 holds the actual update.
     */
    public void updateBanner(final List<SelectableItem<MainMakeFontItem>> banners) {
        QsThreadPollHelper.post(new MakeFontUpdateBannerTask(this, banners));
    }

    public void updateBanner_QsThread_0(List banners) {
        bannerAdapter.setItems(banners);
        bannerAdapter.notifyDataSetChanged();

        // Restores lastVisiblePos 500 ms after the adapter items have been reset.
        headerBinding.horizontalScrollView.postDelayed(() -> scrollBannerToLastPosition(), 500L);
    }

    private void scrollBannerToLastPosition() {
        bannerLayoutManager.scrollToPosition(lastVisiblePos);
    }

    /**
     * Fast repeated clicks are dropped. The current banner position is saved so that a later
     * banner update can restore it.
     */
    private void openMyFontActivity() {
        if (SystemUtil.isFastClick()) {
            return;
        }

        lastVisiblePos = bannerLayoutManager.findFirstCompletelyVisibleItemPosition();
        intent2Activity(MyFontActivity.class);
    }

    private int getBannerCount() {
        return bannerAdapter != null ? bannerAdapter.getItemCount() : 0;
    }

    public void onEvent(MessageEventRefresh event) {
        // Only refresh type 7 reloads the main list; other types are ignored.
        if (event.getType() == 7) {
            //刷新主列表
            getPresenter().refreshData();
        }
    }

    public void onEvent(PairBean event) {
        getPresenter().refreshData();
    }

    /**
     * Five handlers, one per event class, each given this fragment; the onEvent overloads in this
     * class take these same classes.
     */
    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{
                new MakeFontTabEventHandler(this, MessageEventRefresh.class),
                new MakeFontRefreshEventHandler(this, PairBean.class),
                new MakeFontFilterEventHandler(this, IntHolder.class),
                new MakeFontTextEventHandler(this, TextBean.class),
                new MakeFontStringListEventHandler(this, StringListBean.class)});
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * The filter icon shows for positive values and hides for zero or negative ones. The null
     * check covers events that arrive before the content view exists.
     */
    public void onEvent(IntHolder eventHolder) {
        if (contentBinding != null) {
            contentBinding.ivFilter.setVisibility(eventHolder.value > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void onEvent(TextBean event) {
        getPresenter().refreshData();
    }

    public void onEvent(StringListBean event) {
        getPresenter().refreshData();
    }
}
