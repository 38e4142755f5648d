/*
 * A ListView with a pull-down header that starts a refresh and a footer that starts loading more.
 * Loading more starts when the footer is pulled up past a threshold, when it is tapped, or
 * automatically when scrolling reaches the end. onTouchEvent turns raw finger movement into the
 * header's visible height or the footer's bottom margin, scaled down by 1.8. When the gesture ends
 * it decides whether to refresh or load, then a Scroller stepped in computeScroll animates the
 * stretched view back. The refreshing and loading flags gate new requests; the listener's owner
 * clears them with stopRefresh and stopLoadMore.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * 自定义可刷新列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each finger delta is divided by this to slow the pull; for example, a 90 px drag grows the
     * header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;//拖动距离的缩放比例
    /**
     * Footer bottom margin, in px, that must be exceeded to arm load-more (state 1) or to start it
     * on release.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;//上拉触发加载的距离

    /**
     * -1 means there is no reference point yet; onTouchEvent seeds it from the first event after a
     * reset, so the first move never measures against a stale position.
     */
    private float lastRawY = -1;
    private Scroller scroller;//滚动类
    private OnScrollListener scrollListener;
    private TouchDownListener touchListener;//触摸监听
    private XListViewListener listener;
    private XListViewHeader headerView;
    private XListViewFooter footerView;
    private RelativeLayout headerContent;
    private boolean pullRefreshEnabled = true;//下拉刷新可用否
    private boolean pullLoadEnabled;//是否可以加载
    private boolean refreshing = false;
    private boolean loading;
    private boolean footerAdded = false;
    private boolean autoLoadMore;
    /**
     * Full height of the header content, measured after the first layout; pulling the header
     * beyond it arms a refresh.
     */
    private int headerHeight;
    private int totalItemCount;
    /**
     * Set only by resetHeaderHeight (0) and resetFooterHeight (1) just before they start the
     * scroller, so computeScroll knows which view the animation drives.
     */
    private int scrollFooter;//不是0 底部布局在滚动 否则 头布局在滚动
    private Context context;


    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers itself as the platform scroll listener to track totalItemCount and auto-load;
        // outside listeners go through setXListViewOnScrollListener and are forwarded to.
        super.setOnScrollListener(this);
        // init header view
        headerView = new XListViewHeader(context);//headerView负责下拉刷新

        setHeaderDividersEnabled(false);//设置是否可在ListView中Header顶部的加上分隔线，这里false，表示不添加
        setFooterDividersEnabled(false);//设置是否可在ListView中Footer底部的加上分隔线，这里false，表示不添加

        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);//添加头布局

        // init footer view
        footerView = new XListViewFooter(context);
        setFadingEdgeLength(0);//去掉边缘渐变效果

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // headerHeight stays 0 until this first layout pass, so a pull before then
                        // treats any visible header height as past the refresh threshold.
                        headerHeight = headerContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }


    /**
     * override adapter  to add foot view
     */
    @Override public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, on the first setAdapter call; later adapters reuse it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    private void notifyXScrolling() {
        if (scrollListener instanceof XScrollListener) {
            XScrollListener l = (XScrollListener) scrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * 重置底部布局
     */
    private void resetFooterHeight() {
        // Animates the footer margin from its current value back to 0 over 400 ms; a margin of 0
        // or less starts nothing.
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollFooter = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    400);
            invalidate();
        }
    }

    /**
     * 重置头布局
     */
    private void resetHeaderHeight() {
        // Target height is 0 when idle, or headerHeight while refreshing and pulled beyond it. For
        // example, refreshing with visible height 180 and headerHeight 120 scrolls from 180 by -60
        // and rests at 120.
        int headerViewVisiableHeight = headerView.getVisiableHeight();
        if (headerViewVisiableHeight == 0) {
            // not visible.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && headerViewVisiableHeight <= headerHeight) {
            return;
        }
        int scrollFrom = headerViewVisiableHeight;
        int finalHeight = 0;
        if (refreshing) {
            finalHeight = headerHeight;
            if (scrollFrom <= finalHeight) {
                finalHeight = 0;
            }
        }
        scrollFooter = 0;
        scroller.startScroll(0, scrollFrom, 0, finalHeight - scrollFrom,
                400);
        invalidate();
    }

    @Override public void computeScroll() {
        // While the scroller runs, its current y becomes the header's visible height or the
        // footer's bottom margin, depending on scrollFooter. postInvalidate schedules the next
        // frame until the animation finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollFooter == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyXScrolling();
        }
        super.computeScroll();
    }

    public XListViewFooter getmFooterView() {
        return footerView;
    }

    /**
     * 刷新和加载更多的接口
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public boolean isLoading() {
        return loading;
    }

    public void resetFooterState() {
        // State 0 is the idle state also set by stopLoadMore; 1 is set when the footer is pulled
        // past the threshold, and 2 by startLoadMore.
        footerView.setState(0);
    }

    public void showFooter() {
        footerView.showContent();
        footerView.showHomepageHint();
    }

    /**
     * Must be called once onLoadMore's work ends; until then loading blocks auto-loading, footer
     * taps and footer state changes during pulls.
     */
    public void stopLoadMore() {
        LogUtil.logWarning("", "stopLoadMore");
        LogUtil.logWarning("", "完成载入.............");
        loading = false;
        footerView.setState(0);
    }

    public void setRefreshTime(String time) {
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Has no effect unless a refresh is active. The flag is cleared before resetHeaderHeight
        // so the header animates all the way to 0 instead of resting at headerHeight.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();//重置头部高度，然后动画回去
            headerView.setState(0);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent, which compares it with the last visible position to tell that
        // the end of the list is showing.
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
        if (autoLoadMore) {
            // 滑动到底部自动加载
            if (pullLoadEnabled && !loading && !refreshing) {
                // Triggers when the last item, footer rows included, is visible and the list holds
                // more than the header views; a true result from SystemUtil.isFastClick skips the
                // trigger.
                if (getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > getHeaderViewsCount()) {
                    if (SystemUtil.isFastClick()) return;
                    startLoadMore();
                }
            }
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (lastRawY == -1) {
            lastRawY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getRawY() - lastRawY;
                lastRawY = event.getRawY();
                // At the top, an already open header or a downward move (positive delta) resizes
                // the header; for example, deltaY 36 grows it by 20 px.
                if (getFirstVisiblePosition() == 0) {
                    //拉到顶部布局
                    if ((headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                        // the first item is showing, header has shown or pull down.
                        updateHeaderHeight(deltaY / OFFSET_RADIO);//更新头布局高度

                        notifyXScrolling();
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    //拉到底部布局
                    LogUtil.logWarning("", "mFooterView.getBottomMargin()=" + footerView.getBottomMargin() + "deltaY=" + deltaY);
                    // Upward moves give a negative deltaY, so the footer margin grows by -deltaY /
                    // 1.8; once the margin is back at 0 and no load is running, the footer returns
                    // to state 0.
                    if (footerView.getBottomMargin() > 0 || deltaY < 0) {
                        // last item, already pulled up or want to pull up.
                        updateFooterHeight(-deltaY / OFFSET_RADIO);
                    } else if (!loading) {
                        footerView.setState(0);
                    }
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture and
                // is handled here.
                lastRawY = -1; // reset
                if (getFirstVisiblePosition() == 0) {//刷新
                    // A refresh starts only when the header was pulled beyond its full height.
                    // onRefresh runs one second later through a Handler, while resetHeaderHeight
                    // settles the header at headerHeight.
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight) {
                        //头布局可见高度大于头布局高度——开启刷新
                        refreshing = true;
                        headerView.setState(2);
                        if (listener != null) {
                            // 延迟通知刷新
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRefresh();
                                }
                            }, 1000);
                        }

                    }
                    resetHeaderHeight();
                    // When footerView.isReady() reports true, loading also starts here, even
                    // though the gesture ended at the top of the list.
                    if(footerView.isReady()){
                        startLoadMore();
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // 加载更多
                    // 满足底部载更多的条件
                    if (pullLoadEnabled && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        // 是否超过上拉的距离
                        if (footerView.isReady()) {
                            startLoadMore();
                        }

                    }
                    // Runs whether or not loading started, animating any positive footer margin
                    // back to 0.
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startLoadMore() {

        // Without a network only a toast is shown; neither the footer state nor loading changes.
        if (NetworkState.isNetworkAvailable(context)) {
            footerView.setState(2);
            if (listener != null) {
                listener.onLoadMore();
            }

            // 监听回调后仍处于加载状态时才标记为加载中
            if (footerView.getState() == 2) {
                // Reached only when the footer is still in state 2 after onLoadMore; a listener
                // that calls stopLoadMore synchronously resets the state to 0 and leaves loading
                // false.
                loading = true;
            }
        } else {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }

    }

    private void updateHeaderHeight(float delta) {
        LogUtil.logWarning("", "delta=" + delta);
        LogUtil.logWarning("", "tempHeight=" + headerView.getVisiableHeight());
        int newHeight = (int) delta + headerView.getVisiableHeight();
        headerView.setVisiableHeight(newHeight);
        if (pullRefreshEnabled && !refreshing) {
            // 未处于刷新状态，更新头布局状态
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(1);//可以刷新
            } else {
                headerView.setState(0);//不可刷新
            }
        }
        // Keeps the list pinned at the first item while the header grows, so the drag resizes the
        // header instead of scrolling the rows.
        setSelection(0); //设置滚动到0下标的数据项
    }

    private void updateFooterHeight(float delta) {
        // For example, a margin of 40 plus a delta of 20 gives 60, which is above 50, so the
        // footer moves to state 1 unless loading is running or pull-load is disabled.
        int height = footerView.getBottomMargin() + (int) delta;
        LogUtil.logWarning("", "height=" + height);
        if (pullLoadEnabled && !loading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                // height enough to invoke load more.
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header content's layout size and only hides it.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否可以加载
     */

    public void setPullLoadEnable(boolean enable) {
        // Both branches clear loading; enabling also resets the footer to state 0 and makes a tap
        // start loading unless a load is already running.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            loading = false;
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {

                @Override public void onClick(View v) {
                    if (!loading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setmFooterView(XListViewFooter mFooterView) {
        this.footerView = mFooterView;
    }


    public void setHomepage(boolean isHomepage) {
        footerView.setHomepageList(isHomepage);
    }

    public interface XScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public interface TouchDownListener {
        void onTouchDown();
    }

    /**
     * This listener receives every onScroll and onScrollStateChanged forwarded from this list. It
     * also gets onXScrolling while the header or footer is being dragged or animated.
     */
    public void setXListViewOnScrollListener(XScrollListener l) {
        scrollListener = l;
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setXListViewOnTouchListener(TouchDownListener l) {
        touchListener = l;
    }

}
