/*
 * Runs the main font library screen: a pull-to-refresh list whose header holds a banner carousel,
 * shortcut entries and a row of two tabs (hot and latest), plus a pinned copy of that tab row that
 * slides over the top of the list. doRefresh loads the banners first and only after they arrive
 * requests both font lists; each list has its own callback that stores its FontList and redraws
 * the shared adapter only when its tab is the one showing, with showHotRecommend as the shared
 * flag that picks the tab. A scroll listener works out the scrolled distance from cached item
 * heights and moves the pinned row's top margin between minMarginTop and maxMarginTop, while
 * remembering the first visible item per tab so that a tab switch can restore it. Event-bus
 * messages patch counts and follow states in both cached lists, and an hourly timer and tab
 * reselection start fresh loads. The show* methods keep exactly one of the list, loading, no-data,
 * no-network and load-failure views visible.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontListCallback;
import com.dalnezo.makefont.api.FontListLogic;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.BannerBean;
import com.dalnezo.makefont.commbean.BannerList;
import com.dalnezo.makefont.commbean.FontList;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.WrapperView;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.main.event.ActivityAwardEvent;
import com.dalnezo.makefont.main.event.ActivityBannerActive;
import com.dalnezo.makefont.main.event.ActivityBannerCard;
import com.dalnezo.makefont.main.event.ActivityBannerEvent;
import com.dalnezo.makefont.main.event.ActivityProductEvent;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.update.BannerImageLoader;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements click handling for both tab rows and the header shortcuts, banner clicks, and
 * Reselectable so the hosting screen can ask for a jump to the top and a reload.
 */
public class FragmentMainFontlibFonts extends BaseFragment
    implements View.OnClickListener, OnBannerClickListener, FragmentMainIndex.Reselectable {
  public static final String TAG = "FragmentMainFontLibFonts";
  // 控制是否显示热门推荐
  private boolean showHotRecommend = true;

  private XRecyclerView recyclerView;
  private Banner bannerView;
  /**
   * Status views that the show* methods toggle; only one of them, or the list, is visible at a
   * time.
   */
  private View loadingView, noDataView, noNetworkView, wrongDataView;
  private LinearLayout listHeader;
  /**
   * tabLayout is the tab row inside the scrolling list header, and tabTopLayout is the pinned copy
   * whose top margin the scroll listener animates.
   */
  private View tabLayout, tabTopLayout;
  private View sellView, fontButtonDivider;
  private TextView tvHotRecommend, tvLatestFont, tvTopHotRecommend, tvTopLatestFont;
  private Context mContext;
  /**
   * mDataListInfo holds the latest list and mHotListInfo the hot list; both are kept while the
   * other tab is shown, so switching tabs needs no reload.
   */
  private FontList mDataListInfo, mHotListInfo;
  private HotFontAdapter adapter;
  /**
   * One timer per fragment; onDestroy cancels it, after which it cannot schedule tasks again.
   */
  private final Timer timer = new Timer();
  /**
   * minMarginTop stays 0 until the post in initView sets it to a negative pixel offset;
   * maxMarginTop is never reassigned, so the fully shown margin of the pinned row is 0.
   */
  private int minMarginTop, maxMarginTop = 0;
  private FragmentMainIndex.ScrollListenerAdapter onListScrollListener;
  /**
   * Both start at 1, which changeDataType reads as no saved position for that tab and then
   * restores to position 2 instead.
   */
  private int lastHotItemPosition = 1, lastNewItemPosition = 1;
  /**
   * Top of the first visible item view when its position was saved, passed back as the offset of
   * scrollToPositionWithOffset.
   */
  private int lastHotPositionOffset, lastNewPositionOffset;
  /**
   * True only during the short window in which changeDataType jumps the list, so the scroll
   * callbacks neither save positions nor move the pinned row.
   */
  private boolean isChangingList;
  /**
   * Set from the last non-empty banner response; OnBannerClick indexes it by the clicked banner
   * position.
   */
  private List<BannerBean> bannerList;
  private LinearLayoutManager layoutManager;

  /**
   * Timer tasks run on the timer's background thread, so the reload is posted to the UI thread;
   * mContext must be an Activity or the cast throws ClassCastException.
   */
  class RefreshTask extends TimerTask {

    @Override
    public void run() {
      ((Activity) mContext)
          .runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  doRefreshAllFonts();
                }
              });
    }
  }

  /**
   * Drives the pinned tab row from scrolling: moving down through the list slides it out of view
   * at 40 percent of the scroll delta, moving back toward the top shows or hides it depending on
   * where the header is, and an idle stop snaps a half-shown row to its nearer end.
   */
  private RecyclerView.OnScrollListener onScrollListener =
      new RecyclerView.OnScrollListener() {

        // The single margin animation in flight; every method checks or cancels it before touching
        // the margin, so a direct margin change never fights a running animation.
        ObjectAnimator currentAnimator;
        // Height and top of each item, keyed by position, saved whenever that item is the first
        // visible one; append replaces an existing key, so an entry always holds the latest values
        // seen.
        private SparseArray<ItemMetrics> itemMetrics = new SparseArray<>();
        private int firstVisiblePosition = 0;
        private int lastScrollDistance = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
              // Idle events caused by the jump in changeDataType are ignored so they do not snap
              // the pinned row.
              if (isChangingList) return;
              if (onListScrollListener != null) {
                onListScrollListener.onScrollSettled();
              }
              settleTabOnIdle();
              break;
            default:
              break;
          }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          if (isChangingList) {
            return;
          }
          // Without a listener set by setOnListScrollListener nothing is tracked and the pinned
          // row never moves.
          if (onListScrollListener == null) return;
          int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
          View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem);
          if (firstVisibleItemView != null) {
            firstVisiblePosition = firstVisibleItem;
            ItemMetrics currentMetrics = null;
            if (null == (currentMetrics = itemMetrics.get(firstVisibleItem))) {
              currentMetrics = new ItemMetrics();
            }
            currentMetrics.height = firstVisibleItemView.getHeight();
            currentMetrics.top = firstVisibleItemView.getTop();
            itemMetrics.append(firstVisibleItem, currentMetrics);

            // A larger distance than last time means the content moved up, so the title is told to
            // scroll and the row slides out; a smaller one means the user moved back toward the
            // top.
            int curr = getScrolledDistance();
            int last = lastScrollDistance;
            if (curr != last) {
              if (curr > last) {
                onListScrollListener.onTitleScroll(curr - lastScrollDistance);
                scrollTabLayout(curr - lastScrollDistance);
              } else {
                onListScrollListener.onScrollFling(last - curr, curr);
                adjustTabForHeader();
              }
            }
            lastScrollDistance = curr;

            // The first visible item and its top are saved for whichever tab is showing, for
            // changeDataType to restore later.
            if (showHotRecommend) {
              lastHotPositionOffset = firstVisibleItemView.getTop();
              lastHotItemPosition = firstVisibleItem;
            } else {
              lastNewPositionOffset = firstVisibleItemView.getTop();
              lastNewItemPosition = firstVisibleItem;
            }
          }
        }

        // Adds the cached heights of all items above the first visible one and subtracts its top,
        // which is zero or negative. Example: cached heights 300 and 120 for positions 0 and 1,
        // and position 2 first visible with top -40, give 300 + 120 + 40 = 460. Positions never
        // seen as first visible add nothing.
        private int getScrolledDistance() {
          int h = 0;
          for (int i = 0; i < firstVisiblePosition; i++) {
            ItemMetrics item = itemMetrics.get(i);
            if (item != null) {
              h += item.height;
            }
          }
          ItemMetrics item = itemMetrics.get(firstVisiblePosition);
          if (null == item) {
            item = new ItemMetrics();
          }
          return h - item.top;
        }

        class ItemMetrics {
          int height = 0;
          int top = 0;
        }

        // Called while scrolling back up. Near the top of the list, with the header taller than
        // the tab row and the saved position at 1 or less, the row is hidden at once; anywhere
        // else it animates to maxMarginTop over 300 ms.
        private void adjustTabForHeader() {
          boolean isNormalPoss =
              showHotRecommend ? lastHotItemPosition > 1 : lastNewItemPosition > 1;
          if (listHeader.getBottom() > tabLayout.getHeight() && !isNormalPoss) {
            if (currentAnimator != null) {
              if (currentAnimator.isRunning()) {
                currentAnimator.cancel();
                // A running animation is only cancelled here; the next scroll event applies the
                // margin.
                return;
              }
            }
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
            // Returning when the row is already hidden avoids a relayout and repeated hideDivider
            // and startAutoPlay calls on every scroll event.
            if (layoutParams.topMargin == minMarginTop) return;
            layoutParams.topMargin = minMarginTop;
            tabTopLayout.requestLayout();
            onListScrollListener.hideDivider();
            bannerView.startAutoPlay();
          } else {
            // The show animation is not started while RecyclerView is in a layout pass, and not
            // restarted while one is already running.
            if (!recyclerView.isComputingLayout()) {
              if (currentAnimator != null) {
                if (currentAnimator.isRunning()) return;
              }
              RelativeLayout.LayoutParams layoutParams =
                  (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
              if (layoutParams.topMargin < maxMarginTop) {
                currentAnimator =
                    ObjectAnimator.ofInt(
                            new WrapperView(tabTopLayout), "topMargin", layoutParams.topMargin,
                            maxMarginTop)
                        .setDuration(300);
                currentAnimator.start();
              }
            }
          }
        }

        // Only acts once the header's bottom edge is at or above the height of the tab row,
        // meaning the in-list tab row has scrolled up under the pinned one.
        private void scrollTabLayout(int dy) {
          int top = listHeader.getBottom();
          int tabTop = tabLayout.getHeight();
          if (top > tabTop) {
            return;
          }
          if (currentAnimator != null) {
            if (currentAnimator.isRunning()) {
              currentAnimator.cancel();
              return;
            }
          }
          RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
          if (layoutParams.topMargin == minMarginTop) return;
          // The margin moves by 40 percent of the scroll delta, truncated toward zero. Example: a
          // margin of 0 and dy 50 give -20, while dy 3 gives -1.2, stored as -1. The result is
          // clamped at minMarginTop.
          layoutParams.topMargin = (int) (layoutParams.topMargin - dy * 0.4);
          if (layoutParams.topMargin < minMarginTop) {
            layoutParams.topMargin = minMarginTop;
          }

          tabTopLayout.requestLayout();
        }

        // A row stopped between its two ends snaps to the nearer one in 150 ms; rows already at an
        // end, or with an animation running, are left alone.
        private void settleTabOnIdle() {
          if (currentAnimator != null) {
            if (currentAnimator.isRunning()) return;
          }
          RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
          if (layoutParams.topMargin == maxMarginTop || layoutParams.topMargin == minMarginTop)
            return;

          // minMarginTop is negative, so half of it is the midpoint. Example: with minMarginTop at
          // -84 the threshold is -42; a margin of -30 animates to maxMarginTop and -60 animates to
          // minMarginTop.
          if (layoutParams.topMargin > minMarginTop / 2) {
            currentAnimator =
                ObjectAnimator.ofInt(
                        new WrapperView(tabTopLayout), "topMargin", layoutParams.topMargin,
                        maxMarginTop)
                    .setDuration(150);
            currentAnimator.start();
          } else {
            currentAnimator =
                ObjectAnimator.ofInt(
                        new WrapperView(tabTopLayout), "topMargin", layoutParams.topMargin,
                        minMarginTop)
                    .setDuration(150);
            currentAnimator.start();
          }
        }
      };

  /**
   * Pull-to-refresh and load-more hooks of the XRecyclerView; the actual requests go through
   * onListViewRefresh and doLoadMore.
   */
  private XRecyclerView.LoadingListener loadingListener =
      new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
          onListViewRefresh();
        }

        @Override
        public void onLoadMore() {
          // Offline load-more sends no request; the footer is completed right away so its spinner
          // does not hang.
          if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            //如果没网络弹框提示网络错误，不再功掉请求
            ToastUtils.showResIdWithDuration(
                FragmentMainFontlibFonts.this.getActivity(),
                R.string.network_bad,
                ToastUtils.defaultDuration);
            recyclerView.loadMoreComplete();
            return;
          }
          doLoadMore();
        }
      };

  /**
   * Receives latest-list results. It always stores the data, but stops the list spinners and
   * changes the screen only when the latest tab is showing, because both callbacks share one
   * recycler view.
   */
  private FontListCallback mListener =
      new FontListCallback() {

        @Override
        public void onFontListResult(
            final boolean success,
            final FontList fontList,
            final boolean refresh,
            final int type,
            final boolean isCacheData,
            final boolean isRevalidate) {
          super.onFontListResult(success, fontList, refresh, type, isCacheData, isRevalidate);
          // A result that arrives after the activity is gone is dropped before any view is
          // touched.
          if (!ActivityStack.isActivityAlive(getActivity())) {
            return;
          }
          // Only results with type 0 are handled; any other type is ignored.
          if (type == 0) {
            ((Activity) mContext)
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        if (!showHotRecommend) {
                          if (refresh) {
                            recyclerView.refreshComplete();
                          } else {
                            recyclerView.loadMoreComplete();
                          }
                        }
                        if (success && fontList != null && fontList.zk != null) {
                          // An empty refresh shows the no-data view and keeps the old stored list;
                          // an empty load-more marks the end of the list.
                          if (fontList.zk.size() <= 0) { // 没有字体
                            if (!showHotRecommend) {
                              if (refresh) {
                                showNoDataView();
                              } else {
                                recyclerView.setNoMore(true);
                                ToastUtils.showWithDuration(
                                    getActivity(), "没有更多字体了", ToastUtils.defaultDuration);
                              }
                            }
                          } else {
                            if (refresh) {
                              mDataListInfo = fontList;
                            } else {
                              // Load-more results are appended to the list from an earlier
                              // refresh, so a successful refresh must have stored one first.
                              mDataListInfo.zk.addAll(fontList.zk);
                            }
                            if (!showHotRecommend) {
                              refreshListView(false);
                              // A batch of fewer than 20 items is treated as the last one; a full
                              // batch of 20 or more lets load-more fire again.
                              if (fontList.zk != null && fontList.zk.size() < 20) {
                                recyclerView.setNoMore(true);
                              } else {
                                recyclerView.setNoMore(false);
                              }
                            }
                          }
                        } else { // 获取失败
                          // A failed latest-list load only shows a toast, so the current list
                          // stays on screen.
                          if (!showHotRecommend) {
                            if (refresh) {
                              ToastUtils.showWithDuration(
                                  getActivity(), "最新字体刷新失败", ToastUtils.defaultDuration);
                            } else {
                              ToastUtils.showWithDuration(
                                  getActivity(), "加载失败", ToastUtils.defaultDuration);
                            }
                          }
                        }
                      }
                    });
          }
        }
      };

  /**
   * Same flow as mListener for the hot list, acting on the screen only while the hot tab is
   * showing. The difference is that a failed hot refresh replaces the screen with the load-failure
   * view instead of showing a toast.
   */
  private FontListCallback mHotListener =
      new FontListCallback() {

        @Override
        public void onFontListResult(
            final boolean success,
            final FontList fontList,
            final boolean refresh,
            final int type,
            final boolean isCacheData,
            final boolean isRevalidate) {
          super.onFontListResult(success, fontList, refresh, type, isCacheData, isRevalidate);
          if (!ActivityStack.isActivityAlive(getActivity())) {
            return;
          }
          if (type == 0) {
            ((Activity) mContext)
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        if (showHotRecommend) {
                          if (refresh) {
                            recyclerView.refreshComplete();
                          } else {
                            recyclerView.loadMoreComplete();
                          }
                        }
                        if (success && fontList != null && fontList.zk != null) {
                          if (fontList.zk.size() <= 0) { // 没有字体
                            if (showHotRecommend) {
                              if (refresh) {
                                showNoDataView();
                              } else {
                                recyclerView.setNoMore(true);
                                ToastUtils.showWithDuration(
                                    getActivity(), "没有更多字体了", ToastUtils.defaultDuration);
                              }
                            }
                          } else {
                            if (refresh) {
                              mHotListInfo = fontList;
                            } else {
                              mHotListInfo.zk.addAll(fontList.zk);
                            }
                            if (showHotRecommend) {
                              refreshListView(true);
                              if (fontList.zk != null && fontList.zk.size() < 20) {
                                recyclerView.setNoMore(true);
                              } else {
                                recyclerView.setNoMore(false);
                              }
                            }
                          }
                        } else { // 获取失败
                          if (showHotRecommend) {
                            if (refresh) {
                              showNetworkErrorView();
                            } else {
                              ToastUtils.showWithDuration(
                                  getActivity(), "加载失败", ToastUtils.defaultDuration);
                            }
                          }
                        }
                      }
                    });
          }
        }
      };

  @Override
  protected View initView(LayoutInflater inflater, ViewGroup container) {
    // Builds the screen in order: the pinned tab row, the list header with banner and tabs, the
    // recycler setup, the status views, then the first load and the hourly timer.
    View view = super.initView(inflater, container);

    tabTopLayout = view.findViewById(R.id.item_main_list_tab_stub_layout);
    // The pinned row stays hidden until its margin has been set, so it never flashes at its layout
    // position.
    tabTopLayout.setVisibility(View.GONE);
    // Posted so it runs after the view is attached; the negative margin pushes the pinned row up
    // before it becomes visible, and this is also where minMarginTop gets its value.
    tabTopLayout.post(
        new Runnable() {
          @Override
          public void run() {
            minMarginTop =
                -MainApplication.getInstance2()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.width_42);
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
            layoutParams.topMargin = minMarginTop;
            tabTopLayout.requestLayout();
            tabTopLayout.setVisibility(View.VISIBLE);
          }
        });
    tabTopLayout.setOnClickListener(this);
    tvTopHotRecommend = (TextView) tabTopLayout.findViewById(R.id.item_main_list_tab_stub_hot);
    tvTopHotRecommend.setOnClickListener(this);
    tvTopLatestFont = (TextView) tabTopLayout.findViewById(R.id.item_main_list_tab_stub_new);
    tvTopLatestFont.setOnClickListener(this);
    tabTopLayout.findViewById(R.id.item_main_list_tab_stub_help).setOnClickListener(this);
    recyclerView = (XRecyclerView) view.findViewById(R.id.listview_fontlib);

    listHeader = (LinearLayout) inflater.inflate(R.layout.find_banner_layout, null);
    bannerView = (Banner) listHeader.findViewById(R.id.banner);
    // Asks the banner's parent not to intercept touch events, so horizontal swipes reach the
    // banner.
    bannerView.getParent().requestDisallowInterceptTouchEvent(true);
    bannerView.setImageLoader(new BannerImageLoader());
    bannerView.setOnBannerListener(this);
    tabLayout = listHeader.findViewById(R.id.item_main_list_tab_layout);
    tvHotRecommend = (TextView) listHeader.findViewById(R.id.item_main_list_tab_hot);
    tvHotRecommend.setOnClickListener(this);
    tvLatestFont = (TextView) listHeader.findViewById(R.id.item_main_list_tab_new);
    tvLatestFont.setOnClickListener(this);
    listHeader.findViewById(R.id.item_main_list_tab_help).setOnClickListener(this);
    listHeader.findViewById(R.id.fragment_main_font_header_sign).setOnClickListener(this);
    fontButtonDivider = listHeader.findViewById(R.id.fragment_main_font_header_divider);
    sellView = listHeader.findViewById(R.id.fragment_main_font_header_sell);
    sellView.setOnClickListener(this);
    listHeader.findViewById(R.id.fragment_main_font_header_market).setOnClickListener(this);
    // The header with banner and tabs scrolls with the list as its header view, which is why
    // listHeader.getBottom() tracks the scroll in the listener.
    recyclerView.addHeaderView(listHeader);

    layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // Registers the margin-driving scroll listener; it stays inert until setOnListScrollListener
    // supplies a listener.
    recyclerView.addOnScrollListener(onScrollListener);
    recyclerView.setRefreshProgressStyle(22);
    recyclerView.setLoadingMoreProgressStyle(7);
    recyclerView.setRefreshHeaderTopHeight(-100);
    recyclerView.setFooterPadding(
        ScreenUtils.dpToPxInt(20),
        ScreenUtils.dpToPxInt(20));
    recyclerView.setLoadingListener(loadingListener);

    loadingView = view.findViewById(R.id.common_ui_status_waiting);
    noDataView = view.findViewById(R.id.common_ui_status_no_data);
    noNetworkView = view.findViewById(R.id.common_ui_status_no_network);
    noNetworkView.setOnClickListener(this);
    wrongDataView = view.findViewById(R.id.common_ui_status_data_fail);
    wrongDataView.setOnClickListener(this);

    // First load shows the loading view; afterwards the timer repeats a full reload every
    // 3,600,000 ms (one hour), the first time one hour from now.
    doRefreshAllFonts();
    RefreshTask task = new RefreshTask();
    timer.schedule(task, 3600000, 3600000);

    // Reports an analytics event each time the view is built.
    AnalyticsEvents.reportEvent(getActivity(), null, 99);

    return view;
  }

  /** 下载量，点赞量，关注状态刷新 */
  public void onEventMainThread(MessageEventRefresh msg) {
    // Types 3, 2 and 4 update follow states, like counts and download counts; any other type is
    // ignored.
    switch (msg.getType()) {
      case 3:
        refreshRelationShip(msg.getTarget_id(), msg.getGz_state());
        break;
      case 2:
        refreshGoodCount(msg.getZiku_id(), msg.getGood_count());
        break;
      case 4:
        refreshDownloadCount(msg.getZiku_id(), msg.getGood_count());
        break;
    }
  }

  /**
   * Full reload behind the loading view, used for the first load and by the hourly timer.
   */
  public void doRefreshAllFonts() {
    doRefresh(true);
  }

  /**
   * Pull-to-refresh path. Offline, it shows the no-network view only if no latest list has been
   * stored, and otherwise keeps the list and shows a toast.
   */
  private void onListViewRefresh() {
    if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
      // 如果没网络弹框提示网络错误，不再功掉请求
      if (mDataListInfo == null || mDataListInfo.zk == null) {
        showNoNetworkView();
      } else {
        ToastUtils.showResIdWithDuration(
            FragmentMainFontlibFonts.this.getActivity(),
            R.string.network_bad,
            ToastUtils.defaultDuration);
      }
      // The refresh indicator is closed after 500 ms instead of at once, so the pull gesture
      // visibly ends.
      recyclerView.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              recyclerView.refreshComplete();
            }
          },
          500);
    } else {
      // Clears the no-more state left by an earlier short batch, then reloads without covering the
      // list with the loading view.
      recyclerView.setNoMore(false);
      doRefresh(false);
    }
  }

  /**
   * Gives the selected tab the dark color and the other grey in both tab rows; the isAdded check
   * avoids calling getResources on a fragment that is not attached.
   */
  private void changeTextColor(boolean showHotRecommend) {
    if (!FragmentMainFontlibFonts.this.isAdded()) {
      return;
    }
    if (showHotRecommend) {
      tvHotRecommend.setTextColor(getResources().getColor(R.color.black_333333));
      tvLatestFont.setTextColor(getResources().getColor(R.color.comm_grey));
      tvTopHotRecommend.setTextColor(getResources().getColor(R.color.black_333333));
      tvTopLatestFont.setTextColor(getResources().getColor(R.color.comm_grey));
    } else {
      tvHotRecommend.setTextColor(getResources().getColor(R.color.comm_grey));
      tvLatestFont.setTextColor(getResources().getColor(R.color.black_333333));
      tvTopHotRecommend.setTextColor(getResources().getColor(R.color.comm_grey));
      tvTopLatestFont.setTextColor(getResources().getColor(R.color.black_333333));
    }
  }

  private void showNoNetworkView() {
    recyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    noDataView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.VISIBLE);
    wrongDataView.setVisibility(View.GONE);
  }

  /**
   * Hides the list and every other status view, and shows the waiting view; used by doRefresh and
   * by the offline retry.
   */
  private void showLoadingViewOld() {
    recyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    noDataView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    wrongDataView.setVisibility(View.GONE);
  }

  /**
   * Shows the load-failure view, which is separate from the no-network view; both are clickable
   * and lead to onNetworkErrorRefresh.
   */
  private void showNetworkErrorView() {
    recyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    noDataView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    wrongDataView.setVisibility(View.VISIBLE);
  }

  private void showNoDataView() {
    recyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    noDataView.setVisibility(View.VISIBLE);
    noNetworkView.setVisibility(View.GONE);
    wrongDataView.setVisibility(View.GONE);
  }

  private void showNormalView() {
    recyclerView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    noDataView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    wrongDataView.setVisibility(View.GONE);
  }

  /**
   * Offline, it only shows the no-network view. Online, it fetches the banners and, only on
   * success, requests the first page of both lists, so a banner failure also means no list
   * request.
   */
  private void doRefresh(boolean isShowLoadingView) {
    if (NetworkState.isNetworkAvailable(mContext)) {
      if (isShowLoadingView) {
        showLoadingViewOld();
      }
      FontRepository.getInstance()
          .fetchBanners(
              new ResultCallback<BannerList>() {
                @Override
                public void onSuccess(BannerList result) {
                  if (!ActivityStack.isActivityAlive(getActivity())) {
                    return;
                  }
                  // The header is made visible on any banner success, even when the banner itself
                  // is then hidden for an empty list.
                  listHeader.setVisibility(View.VISIBLE);

                  List<BannerBean> bs = result.getBannerlist();
                  // A null banner list leaves the banner as it was; an empty one hides it and
                  // clears the stored list.
                  if (bs != null) {
                    if (bs.size() == 0) {
                      bannerView.setVisibility(View.GONE);
                      if (bannerList != null) {
                        bannerList.clear();
                      }
                    } else {
                      bannerView.setVisibility(View.VISIBLE);
                      bannerList = bs;
                      freshBannerView();
                    }
                  }
                  // The channel flag shows the sell entry and hides the divider next to it, or the
                  // reverse.
                  sellView.setVisibility(result.isIs_channel() ? View.VISIBLE : View.GONE);
                  fontButtonDivider.setVisibility(result.isIs_channel() ? View.GONE : View.VISIBLE);
                  // Cursor 0 and "0" with refresh set to true ask for both lists from the start,
                  // replacing what each callback has stored.
                  FontListLogic.getInstance().loadHotZikuList(0, "0", true, false, mHotListener);
                  FontListLogic.getInstance().loadZikuAllList(0, "0", true, false, mListener);
                }

                @Override
                public void onFailure(String error) {
                  // Banner failure ends both list spinners; with && binding tighter than ||, the
                  // check shows the load-failure view only when the tab that is showing has no
                  // stored items, and otherwise keeps the list and shows a toast.
                  if (!ActivityStack.isActivityAlive(getActivity())) {
                    return;
                  }
                  recyclerView.loadMoreComplete();
                  recyclerView.refreshComplete();
                  if (showHotRecommend
                          && (mHotListInfo == null
                              || mHotListInfo.zk == null
                              || mHotListInfo.zk.size() <= 0)
                      || (!showHotRecommend
                          && (mDataListInfo == null
                              || mDataListInfo.zk == null
                              || mDataListInfo.zk.size() <= 0))) {
                    showNetworkErrorView();
                  } else {
                    showNormalView();
                    ToastUtils.showWithDuration(getActivity(), "加载失败", ToastUtils.defaultDuration);
                  }
                }
              });

    } else {
      showNoNetworkView();
    }
  }

  /**
   * Retry from the no-network and load-failure views. Offline, the loading view flashes for 500 ms
   * before the no-network view returns, so the tap has visible feedback.
   */
  private void onNetworkErrorRefresh() {
    if (NetworkState.isNetworkAvailable(mContext)) {
      doRefresh(true);
    } else {
      showLoadingViewOld();
      recyclerView.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              showNoNetworkView();
            }
          },
          500);
    }
  }

  /**
   * Shows the list and makes the adapter show the given list, setting showHotRecommend to match.
   * The adapter is created once and later only fed new data.
   */
  private void refreshListView(boolean isHot) {
    showNormalView();
    if (isHot) {
      showHotRecommend = true;
      if (adapter == null) {
        adapter = new HotFontAdapter(mHotListInfo.zk, true);
        recyclerView.setAdapter(adapter);
      } else {
        adapter.updateData(mHotListInfo.zk, true);
        adapter.notifyDataSetChanged();
      }
      changeTextColor(showHotRecommend);
    } else {
      showHotRecommend = false;
      if (adapter == null) {
        adapter = new HotFontAdapter(mDataListInfo.zk, false);
        recyclerView.setAdapter(adapter);
      } else {
        adapter.updateData(mDataListInfo.zk, false);
        adapter.notifyDataSetChanged();
      }
      changeTextColor(showHotRecommend);
    }
  }

  /**
   * Collects one picture per banner and restarts the carousel with a 5000 ms delay between slides.
   */
  private void freshBannerView() {
    if (bannerList == null || bannerList.size() == 0) {
      bannerView.setVisibility(View.GONE);
      return;
    }
    List<String> images = new ArrayList<>();
    for (int i = 0, n = bannerList.size(); i < n; i++) {
      if (bannerList.size() > 0) {
        images.add(bannerList.get(i).getBanner_pic());
      }
    }
    bannerView.setDelayTime(5000);
    bannerView.setImages(images);
    bannerView.start();
  }

  /**
   * Requests the next page of whichever tab is showing, with the last stored item's id and date as
   * the cursor; results go to the same callbacks with refresh set to false, so they are appended.
   */
  private void doLoadMore() {
    String ziku_id;
    String date;
    if (showHotRecommend) {
      // The tab's FontList itself must already be stored; only its zk list is checked here.
      if (mHotListInfo.zk != null && mHotListInfo.zk.size() > 0) {
        FontListItem last = mHotListInfo.zk.get(mHotListInfo.zk.size() - 1);
        ziku_id = last.ziku_id;
        date = last.date;
        // ziku_id must be numeric text, or Integer.parseInt throws NumberFormatException.
        FontListLogic.getInstance()
            .loadHotZikuList(Integer.parseInt(ziku_id), date, false, false, mHotListener);
      } else {
        // An empty stored list falls back to the first-page cursor, but still as a load-more, so
        // the callback appends instead of replacing.
        FontListLogic.getInstance().loadHotZikuList(0, "0", false, false, mHotListener);
      }
    } else {
      if (mDataListInfo.zk != null && mDataListInfo.zk.size() > 0) {
        FontListItem last = mDataListInfo.zk.get(mDataListInfo.zk.size() - 1);
        ziku_id = last.ziku_id;
        date = last.date;
        FontListLogic.getInstance()
            .loadZikuAllList(Integer.parseInt(ziku_id), date, false, false, mListener);
      } else {
        FontListLogic.getInstance().loadZikuAllList(0, "0", false, false, mListener);
      }
    }
  }

  /**
   * The context kept here is cast to Activity by the timer task and both list callbacks; onAttach
   * runs before initView, so initView can already use mContext for the layout manager.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.mContext = context;
  }

  @Override
  public boolean isOpenViewState() {
    return false;
  }

  @Override
  public int contentViewLayoutId() {
    return R.layout.fragment_main_fontlib;
  }

  /** 轮播图点击进入 */
  @Override
  public void OnBannerClick(int position) {
    // The first two banner positions also report their own analytics event.
    if (position == 0) {
      AnalyticsEvents.reportEvent(getActivity(), null, 100);
    }
    if (position == 1) {
      AnalyticsEvents.reportEvent(getActivity(), null, 101);
    }

    // position indexes bannerList, so it must be within the size of the last stored banner list.
    BannerBean b = bannerList.get(position);

    // The banner type chooses the target screen; every type from 1 to 6 passes getDetail to its
    // screen, and any other type shows a toast saying the app version is too old.
    int type = b.getType();
    Log.e("dev", "type=" + type);
    if (type == 1) { // web链接
      String url = b.getDetail();
      Intent intent = new Intent(getActivity(), EventShowActivty.class);
      intent.putExtra("url", url);
      intent.putExtra("content", b.getContent());
      intent.putExtra("title", b.getTitle());
      mContext.startActivity(intent);
    } else if (type == 2) { // 活动
      HashMap<String, String> hs = new HashMap<String, String>();
      hs.put("on_click_font_event", "banner-" + b.getAct_name());
      MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[203], hs);
      // Type 2 banners open ActivityBannerEvent when acttype is 1, and ActivityBannerActive for
      // any other value.
      if (b.getActtype() != 1) {
        startActivity(
            new Intent(getActivity(), ActivityBannerActive.class)
                .putExtra("actID", b.getDetail())
                .putExtra("actName", b.getAct_name()));

      } else {
        startActivity(
            new Intent(getActivity(), ActivityBannerEvent.class)
                .putExtra("actID", b.getDetail())
                .putExtra("actName", b.getAct_name()));
      }
    } else if (type == 3) { // 字体详情
      FontDetailPublicActivity.start(
          getActivity(),
          b.getDetail());
    } else if (type == 4) { // 会员卡
      startActivity(
          new Intent(getActivity(), ActivityBannerCard.class)
              .putExtra("shareUrl", b.getDetail())
              .putExtra("content", b.getContent())
              .putExtra("title", b.getTitle()));
    } else if (type == 5) { // 产品
      HashMap<String, String> hs = new HashMap<String, String>();
      hs.put("on_click_product_event", "banner-" + b.getAct_name());
      MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[203], hs);
      startActivity(
          new Intent(getActivity(), ActivityProductEvent.class)
              .putExtra("actID", b.getDetail())
              .putExtra("actName", b.getAct_name()));
    } else if (type == 6) { // 领奖
      HashMap<String, String> hs = new HashMap<String, String>();
      hs.put("on_click_award_event", "banner-" + b.getAct_name());
      MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[203], hs);
      startActivity(
          new Intent(getActivity(), ActivityAwardEvent.class)
              .putExtra("actID", b.getDetail())
              .putExtra("actName", b.getAct_name()));
    } else {
      ToastUtils.showWithDuration(
          getActivity(), "您的版本过低，无法参与当前活动", ToastUtils.defaultShortDuration);
    }
  }

  @Override
  public void onClick(View v) {
    // Every tab and help button exists both in the list header and in the pinned row, so each pair
    // of ids shares one branch.
    switch (v.getId()) {
      case R.id.item_main_list_tab_stub_hot:
      case R.id.item_main_list_tab_hot:
        changeDataType(mHotListInfo, true);
        AnalyticsEvents.reportEvent(getActivity(), null, 187);
        break;
      case R.id.item_main_list_tab_stub_new:
      case R.id.item_main_list_tab_new:
        changeDataType(mDataListInfo, false);
        AnalyticsEvents.reportEvent(getActivity(), null, 186);
        break;
      case R.id.item_main_list_tab_stub_help:
      case R.id.item_main_list_tab_help:
        // Builds a new help dialog on each tap; its close button cancels it.
        final Dialog helpDialog = new Dialog(mContext, R.style.dialog);
        helpDialog.setContentView(R.layout.dialog_main_list_help_font);
        TextView content = (TextView) helpDialog.findViewById(R.id.find_banner_layout_help_content);
        content.setText(
            Html.fromHtml("2、字体被使用到文章中的次数也标志着字体的受欢迎程度<br>" + " 3、官方小编也在不断挖掘，会把好的字体置顶"));
        helpDialog
            .findViewById(R.id.find_banner_layout_help_close)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    helpDialog.cancel();
                  }
                });
        Window window = helpDialog.getWindow();
        if (window != null) {
          WindowManager.LayoutParams params = window.getAttributes();
          // Gravity is written directly into the window's attribute object before show.
          params.gravity = Gravity.CENTER;
        }
        helpDialog.show();
        break;
      // Both error views retry through the same path.
      case R.id.common_ui_status_data_fail:
      case R.id.common_ui_status_no_network:
        onNetworkErrorRefresh();
        break;
      // The three header shortcuts each log a click and open ActivityMainFontList with a different
      // fontType value.
      case R.id.fragment_main_font_header_sign:
        HashMap<String, String> contriHs = new HashMap<String, String>();
        contriHs.put("on_click", "首页-签约字体");
        MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[200], contriHs);
        startActivity(
            new Intent(getActivity(), ActivityMainFontList.class).putExtra("fontType", 1));
        break;
      case R.id.fragment_main_font_header_market:
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("on_click", "首页-精品字体");
        MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[200], hs);
        startActivity(
            new Intent(getActivity(), ActivityMainFontList.class).putExtra("fontType", 3));
        break;
      case R.id.fragment_main_font_header_sell:
        HashMap<String, String> hss = new HashMap<String, String>();
        hss.put("on_click", "首页-渠道在售");
        MobclickAgent.onEvent(getActivity(), AnalyticsEvents.eventNames[200], hss);
        startActivity(
            new Intent(getActivity(), ActivityMainFontList.class).putExtra("fontType", 2));
        break;
      default:
        break;
    }
  }

  /**
   * Switches the shared adapter between the stored hot and latest lists without a request. A tab
   * with no stored items only shows a toast, and tapping the current tab does nothing.
   */
  private void changeDataType(FontList data, final boolean showHotRecommend) {
    if (data == null || data.zk == null || data.zk.size() == 0) {
      ToastUtils.showWithDuration(
          getActivity(),
          showHotRecommend ? "热门字体无数据，请刷新" : "最新字体无数据，请刷新",
          ToastUtils.defaultDuration);
      return;
    }
    if (showHotRecommend == this.showHotRecommend) {
      return;
    }
    FragmentMainFontlibFonts.this.showHotRecommend = showHotRecommend;
    adapter.updateData(data.zk, showHotRecommend);
    adapter.notifyDataSetChanged();
    changeTextColor(showHotRecommend);
    // A size that is not a multiple of 20 means the last batch was short. Example: 45 items give
    // 45 % 20 = 5, so no more is set; 40 items give 0, so load-more stays allowed.
    if (data.zk != null && (data.zk.size() % 20 != 0)) {
      recyclerView.setNoMore(true);
    } else {
      recyclerView.setNoMore(false);
    }
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
    // The saved position is not restored while the pinned row is fully hidden, when either saved
    // position is 0, or when both are still 1.
    if (layoutParams.topMargin == minMarginTop) return;
    if (lastHotItemPosition == 0 || lastNewItemPosition == 0) return;
    if (lastHotItemPosition == 1 && lastNewItemPosition == 1) {
      return;
    }
    // After a 20 ms delay the list jumps to the target tab's saved item. isChangingList blocks the
    // scroll callbacks during the jump and is cleared 20 ms later.
    recyclerView.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            isChangingList = true;
            if (showHotRecommend) {
              // A tab whose saved position is still 1 jumps to position 2 with an offset of
              // -minMarginTop, a positive value equal to the pinned row's hidden height. Example:
              // with minMarginTop at -84, item 2 lands 84 pixels below the top.
              int begin = lastHotItemPosition != 1 ? lastHotItemPosition : 2;
              int offset = lastHotItemPosition != 1 ? lastHotPositionOffset : -minMarginTop;
              ((LinearLayoutManager) recyclerView.getLayoutManager())
                  .scrollToPositionWithOffset(begin, offset);
            } else {
              int begin = lastNewItemPosition != 1 ? lastNewItemPosition : 2;
              int offset = lastNewItemPosition != 1 ? lastNewPositionOffset : -minMarginTop;
              ((LinearLayoutManager) recyclerView.getLayoutManager())
                  .scrollToPositionWithOffset(begin, offset);
            }
            // When the restored position is past the header, the pinned row is shown fully at once
            // instead of animated.
            boolean isNormalPoss =
                FragmentMainFontlibFonts.this.showHotRecommend
                    ? lastHotItemPosition > 1
                    : lastNewItemPosition > 1;
            if (isNormalPoss) {
              RelativeLayout.LayoutParams layoutParams =
                  (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
              if (layoutParams.topMargin != maxMarginTop) {
                layoutParams.topMargin = maxMarginTop;
                tabTopLayout.requestLayout();
              }
            }
            recyclerView.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    isChangingList = false;
                  }
                }, 20);
          }
        }, 20);
  }

  /**
   * Sets down_count on every item whose ziku_id matches, case-insensitive, in both stored lists;
   * items must have a non-null ziku_id. The adapter is redrawn only if the list that is showing
   * changed.
   */
  public void refreshDownloadCount(String zikuid, int downCount) {
    if (recyclerView == null || adapter == null || TextUtils.isEmpty(zikuid)) {
      return;
    }
    boolean isHotListChange = false;
    boolean isNewListChange = false;

    if (mHotListInfo != null && mHotListInfo.zk != null && mHotListInfo.zk.size() > 0)

    {
      for (int index = 0; index < mHotListInfo.zk.size(); index++) {
        if (mHotListInfo.zk.get(index).ziku_id.equalsIgnoreCase(zikuid)) {
          mHotListInfo.zk.get(index).down_count = "" + downCount;
          isHotListChange = true;
        }
      }
    }

    if (mDataListInfo != null && mDataListInfo.zk != null && mDataListInfo.zk.size() > 0) {
      for (int index = 0; index < mDataListInfo.zk.size(); index++) {
        if (mDataListInfo.zk.get(index).ziku_id.equalsIgnoreCase(zikuid)) {
          mDataListInfo.zk.get(index).down_count = "" + downCount;
          isNewListChange = true;
        }
      }
    }
    if ((showHotRecommend && isHotListChange) || (!showHotRecommend && isNewListChange))
      adapter.notifyDataSetChanged();
  }

  /**
   * Same matching as refreshDownloadCount, but only items whose is_zan is not "0" get the new
   * zan_count.
   */
  public void refreshGoodCount(String zikuid, int goodCount) {
    if (recyclerView == null || adapter == null || TextUtils.isEmpty(zikuid)) {
      return;
    }
    boolean isHotListChange = false;
    boolean isNewListChange = false;

    if (mHotListInfo != null && mHotListInfo.zk != null && mHotListInfo.zk.size() > 0) {
      for (int index = 0; index < mHotListInfo.zk.size(); index++) {
        if (mHotListInfo.zk.get(index).ziku_id.equalsIgnoreCase(zikuid)
                && !"0".equals(mHotListInfo.zk.get(index).is_zan)) {
          mHotListInfo.zk.get(index).zan_count = "" + goodCount;
          // Setting is_zan to "0" makes a repeated message for the same item do nothing on the
          // second delivery.
          mHotListInfo.zk.get(index).is_zan = "0";
          isHotListChange = true;
        }
      }
    }

    if (mDataListInfo != null && mDataListInfo.zk != null && mDataListInfo.zk.size() > 0) {
      for (int index = 0; index < mDataListInfo.zk.size(); index++) {
        if (mDataListInfo.zk.get(index).ziku_id.equalsIgnoreCase(zikuid)
                && !"0".equals(mDataListInfo.zk.get(index).is_zan)) {
          mDataListInfo.zk.get(index).zan_count = "" + goodCount;
          mDataListInfo.zk.get(index).is_zan = "0";
          isNewListChange = true;
        }
      }
    }
    if ((showHotRecommend && isHotListChange) || (!showHotRecommend && isNewListChange)) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Matches by the item's user_id as text, so every item by that user in both lists gets the new
   * follow state.
   */
  public void refreshRelationShip(String target_id, int gz_state) {
    if (recyclerView == null || target_id == null || target_id.equalsIgnoreCase("")) return;
    if (mHotListInfo != null && mHotListInfo.zk != null && mHotListInfo.zk.size() > 0) {
      for (FontListItem item : mHotListInfo.zk) {
        if (target_id.equals(String.valueOf(item.user_id))) {
          // A state of -1 is stored as 1; any other value is stored as given.
          item.gz_state = gz_state == -1 ? 1 : gz_state;
        }
      }
    }
    if (mDataListInfo != null && mDataListInfo.zk != null && mDataListInfo.zk.size() > 0) {
      for (FontListItem item : mDataListInfo.zk) {
        if (target_id.equals(String.valueOf(item.user_id))) {
          item.gz_state = gz_state == -1 ? 1 : gz_state;
        }
      }
    }
    // Unlike the count updates, this always redraws, whichever tab changed.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Until this is called, the scroll listener returns early and the pinned row never moves.
   */
  public void setOnListScrollListener(FragmentMainIndex.ScrollListenerAdapter listener) {
    this.onListScrollListener = listener;
  }

  /**
   * Package-level access to the stored hot list; null before the first successful hot refresh.
   */
  FontList getHotListFontData() {
    return mHotListInfo;
  }

  @Override
  public void bindEventByQsPlugin() {
    // Registers this fragment on the event helper with a FontlibEventHandler for
    // MessageEventRefresh; unbindEventByQsPlugin removes the registration.
    EventHelper.register(
        this, new EventHandler[] {new FontlibEventHandler(this, MessageEventRefresh.class)});
  }

  @Override
  public void unbindEventByQsPlugin() {
    EventHelper.unregister(this);
  }

  /**
   * With the list showing, hides the pinned row, jumps to the first position and starts a pull
   * refresh; otherwise it takes the same retry path as the error views.
   */
  @Override
  public void onReSelected(boolean waitForDbTask) {
    if (recyclerView == null) {
      return;
    }
    if (recyclerView.getVisibility() == View.VISIBLE) {
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) tabTopLayout.getLayoutParams();
      // The margin is set directly, without animation, because the list is about to jump back to
      // the top.
      if (layoutParams.topMargin != minMarginTop) {
        layoutParams.topMargin = minMarginTop;
        tabTopLayout.requestLayout();
      }
      recyclerView.scrollToPosition(0);
      recyclerView.refresh();
    } else {
      onNetworkErrorRefresh();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The carousel autoplay restarts whenever the fragment resumes.
    bannerView.startAutoPlay();
  }

  @Override
  public void onDestroy() {
    // Cancelling the timer stops further hourly reloads from running against a destroyed fragment.
    timer.cancel();
    ImageLoaderHelper.getInstance().clearCache();
    super.onDestroy();
  }
}
