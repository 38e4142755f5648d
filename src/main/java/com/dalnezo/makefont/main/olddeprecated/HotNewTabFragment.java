/*
 * Hosts two FragmentMainDynamicList children, sortType 1 and 2, in one container and switches
 * between them with hide/show transactions driven by the tab clicks. Both children report
 * scrolling to scrollForwarder. It passes every callback on to the outer ListScrollListener and
 * moves the tab bar and its stub by changing their top margins between defaultTopMargin and
 * collapsedTopMargin. currentTab, set by switchTab, decides which child refreshes with
 * scroll-to-top on reselect. The help view opens a dialog whose layout depends on dynamicType.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.WrapperView;
import com.dalnezo.makefont.util.AnalyticsEvents;

public class HotNewTabFragment extends Fragment implements View.OnClickListener, FragmentMainIndex.Reselectable {
    private Context context;
    private TextView hotTab;
    private TextView newTab;
    private FragmentMainDynamicList hotList;
    private FragmentMainDynamicList newList;
    /**
     * Index of the shown list, 1 or 2, as recorded by switchTab.
     */
    private int currentTab;

    private View tabStubView;
    private RelativeLayout tabLayout;
    /**
     * Margin when the bar is fully shown. collapsedTopMargin is the bar's negative height; it is
     * set after the first layout and stays 0 until then.
     */
    private int defaultTopMargin = 0;
    private int collapsedTopMargin;

    /**
     * Passed to both children and used to pick the analytics events and the help layout. It
     * defaults to 1 when the arguments lack it, but stays 0 when there are no arguments at all.
     */
    private int dynamicType;
    private FragmentMainIndex.ListScrollListener scrollListener;
    /**
     * Every callback does nothing, not even forwarding, while scrollListener is null, so the tab
     * movement depends on the outer listener being set.
     */
    private FragmentMainIndex.ListScrollListener scrollForwarder = new FragmentMainIndex.ListScrollListener() {
        @Override public void onTitleScroll(int distance) {
            if (scrollListener != null) {
                scrollListener.onTitleScroll(distance);
                // A scroll moves the stub and the bar up by 40% of the distance; a fling moves
                // them back down.
                collapseStub(distance);
                moveTabLayout(distance);
            }
        }

        @Override public void onScrollFling(int velocity, int delta) {
            if (scrollListener != null) {
                scrollListener.onScrollFling(velocity, delta);
                expandStub(velocity);
                restoreTabLayout();
            }
        }

        @Override public void onScrollSettled() {
            if (scrollListener != null) {
                scrollListener.onScrollSettled();
                settleTabLayout();
            }
        }

        // One animator is shared by all tab bar animations. Each method checks it first, so two
        // animations never drive topMargin at the same time.
        ObjectAnimator animator;

        private void restoreTabLayout() {
            // Pulls the bar back down over 300 ms only when it sits above its default position; a
            // running animation takes precedence.
            if (animator != null && animator.isRunning()) return;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            if (params.topMargin < defaultTopMargin) {
                animator = ObjectAnimator.ofInt(new WrapperView(tabLayout), "topMargin", params.topMargin, defaultTopMargin)
                        .setDuration(300);
                animator.start();
            }
        }

        private void settleTabLayout() {
            if (animator != null && animator.isRunning()) return;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            // A bar already at either end needs no snapping.
            if (params.topMargin == defaultTopMargin || params.topMargin == collapsedTopMargin) {
                return;
            }
            // Snaps to the nearer end. With a 120 px bar, collapsedTopMargin is -120 and the
            // midpoint is -60, so a margin of -40 returns to 0 and -80 goes to -120.
            if (params.topMargin > collapsedTopMargin / 2) {
                animator = ObjectAnimator.ofInt(new WrapperView(tabLayout), "topMargin",
                        params.topMargin, defaultTopMargin)
                        .setDuration(150);
                animator.start();
            } else {
                animator = ObjectAnimator.ofInt(new WrapperView(tabLayout), "topMargin",
                        params.topMargin, collapsedTopMargin)
                        .setDuration(150);
                animator.start();
            }
        }

        private void moveTabLayout(int distanceY) {
            // A drag during an animation cancels the animation and skips this step.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            // Until the post in onCreateView has run, collapsedTopMargin equals the default 0, so
            // this check also blocks movement before the bar is measured.
            if (params.topMargin == collapsedTopMargin) {
                return;
            }
            // The compound assignment truncates toward zero: a 7 px scroll from 0 gives (int) -2.8
            // = -2. The result is then clamped at collapsedTopMargin.
            params.topMargin -= (distanceY * .4);
            if (params.topMargin < collapsedTopMargin) {
                params.topMargin = collapsedTopMargin;
            }
            tabLayout.requestLayout();
        }

        // Called with the fling velocity as delta; it adds 40% of that to the stub's margin,
        // capped at defaultTopMargin.
        private void expandStub(int delta) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabStubView.getLayoutParams();
            if (params.topMargin == defaultTopMargin) {
                return;
            }
            params.topMargin += (delta * .4);
            if (params.topMargin > defaultTopMargin) {
                params.topMargin = defaultTopMargin;
            }
            tabStubView.requestLayout();
        }

        // The reverse of expandStub, stopping at collapsedTopMargin. Unlike the bar, the stub
        // moves directly and is never animated.
        private void collapseStub(int delta) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabStubView.getLayoutParams();
            if (params.topMargin == collapsedTopMargin) {
                return;
            }
            params.topMargin -= (delta * .4);
            if (params.topMargin < collapsedTopMargin) {
                params.topMargin = collapsedTopMargin;
            }
            tabStubView.requestLayout();
        }
    };

    /**
     * 主列表刷新监听
     */
    interface TabReselectListener {
        void onTabReselected(int position);
    }

    /**
     * Reselect callbacks from the children: position 1 or 2 calls onReSelected(false) on that
     * list, and other positions are ignored.
     */
    private TabReselectListener refreshListener = new TabReselectListener() {
        @Override public void onTabReselected(int position) {
            switch (position) {
                case 1:
                    hotList.onReSelected(false);
                    break;

                case 2:
                    newList.onReSelected(false);
                    break;
            }
        }
    };

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the analytics calls and the help dialog.
        this.context = context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dynamicType = bundle.getInt("dynamicType", 1);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main_font_draft, container, false);
        tabStubView = contentView.findViewById(R.id.item_main_list_tab_stub);
        tabLayout = contentView.findViewById(R.id.item_main_list_tab_layout);
        // The height is known only after layout, so the collapsed margin is read in a posted
        // runnable.
        tabLayout.post(new Runnable() {
            @Override public void run() {
                collapsedTopMargin = -tabLayout.getHeight();
            }
        });

        hotTab = contentView.findViewById(R.id.item_main_list_tab_hot);
        hotTab.setOnClickListener(this);
        newTab = contentView.findViewById(R.id.item_main_list_tab_new);
        newTab.setOnClickListener(this);
        contentView.findViewById(R.id.item_main_list_tab_help).setOnClickListener(this);

        // initLists reuses lists kept by the child manager, or creates them. lazyLoad runs only when lists already
        // existed, that is, when the view is being recreated.
        if (hotList != null && newList != null) {
            initLists();
            lazyLoad();
        } else {
            initLists();
        }
        return contentView;
    }

    private void initLists() {
        Fragment oldHot = getChildFragmentManager().findFragmentByTag("hotList");
        Fragment oldNew = getChildFragmentManager().findFragmentByTag("newList");
        // Reuses the children only when both tags are found, and attaches the scroll and refresh
        // listeners again to the reused instances.
        if (oldHot instanceof FragmentMainDynamicList && oldNew instanceof FragmentMainDynamicList) {
            hotList = (FragmentMainDynamicList) oldHot;
            newList = (FragmentMainDynamicList) oldNew;
            hotList.setOnListScrollListener(scrollForwarder);
            hotList.setRefreshListener(refreshListener);
            newList.setOnListScrollListener(scrollForwarder);
            newList.setRefreshListener(refreshListener);
            switchTab(1);
            return;
        }
        // Both children share the container and dynamicType and differ only in sortType.
        // switchTab(1) then hides the second one.
        hotList = new FragmentMainDynamicList();
        hotList.setOnListScrollListener(scrollForwarder);
        hotList.setRefreshListener(refreshListener);
        Bundle hotBundle = new Bundle();
        hotBundle.putInt("dynamicType", dynamicType);
        hotBundle.putInt("sortType", 1);
        hotList.setArguments(hotBundle);

        newList = new FragmentMainDynamicList();
        newList.setOnListScrollListener(scrollForwarder);
        newList.setRefreshListener(refreshListener);
        Bundle newBundle = new Bundle();
        newBundle.putInt("dynamicType", dynamicType);
        newBundle.putInt("sortType", 2);
        newList.setArguments(newBundle);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.item_main_list_tab_content, hotList, "hotList");
        ft.add(R.id.item_main_list_tab_content, newList, "newList");
        // This transaction is committed before the one in switchTab, so the hide/show applies
        // after both children have been added.
        ft.commit();
        switchTab(1);
    }

    @Override public void onClick(View v) {
        // A tab click recolors the tabs, switches lists and logs an analytics event chosen by
        // dynamicType; dynamicType values other than 1 and 2 log nothing.
        switch (v.getId()) {
            case R.id.item_main_list_tab_hot:
                updateTabColors(1);
                switchTab(1);
                switch (dynamicType) {
                    case 1:
                        AnalyticsEvents.reportEvent(context, null, 190);
                        break;

                    case 2:
                        AnalyticsEvents.reportEvent(context, null, 193);
                        break;
                }
                break;

            case R.id.item_main_list_tab_new:
                updateTabColors(2);
                switchTab(2);
                switch (dynamicType) {
                    case 1:
                        AnalyticsEvents.reportEvent(context, null, 189);
                        break;

                    case 2:
                        AnalyticsEvents.reportEvent(context, null, 192);
                        break;
                }
                break;

            case R.id.item_main_list_tab_help:
                final Dialog dialog = new Dialog(context, R.style.dialog);
                // dynamicType 1 gets the draft help layout and any other value gets the product
                // layout; the close view cancels the dialog.
                if (dynamicType == 1) {
                    dialog.setContentView(R.layout.dialog_main_list_help_draft);
                } else {
                    dialog.setContentView(R.layout.dialog_main_list_help_product);
                }
                View rootView = dialog.findViewById(R.id.find_banner_layout_help_close);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.CENTER;
                }
                dialog.show();
                break;
        }
    }

    /**
     * Only indexes 1 and 2 recolor; any other index leaves the colors unchanged.
     */
    private void updateTabColors(int index) {
        switch (index) {
            case 1:
                hotTab.setTextColor(getResources().getColor(R.color.black_333333));
                newTab.setTextColor(getResources().getColor(R.color.comm_grey));
                break;

            case 2:
                hotTab.setTextColor(getResources().getColor(R.color.comm_grey));
                newTab.setTextColor(getResources().getColor(R.color.black_333333));
                break;
        }
    }

    private void switchTab(int index) {
        // Hides one child and shows the other in a single transaction. An index other than 1 or 2
        // commits an empty transaction but still sets currentTab.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (index) {
            case 1:
                ft.hide(newList);
                ft.show(hotList);
                break;

            case 2:
                ft.hide(hotList);
                ft.show(newList);
                break;
        }
        ft.commit();
        currentTab = index;
    }

    /**
     * The scrollToTop argument is not used. hotTab is null until onCreateView has run, so a
     * reselect before that does nothing.
     */
    @Override public void onReSelected(boolean scrollToTop) {
        if (hotTab != null) {
            onRefresh(currentTab);
        }
    }

    /**
     * The shown list gets onReSelected(true) and the hidden list gets onReSelected(false).
     */
    public void onRefresh(int index) {
        if (index == 1) {
            hotList.onReSelected(true);
            newList.onReSelected(false);
        } else if (index == 2) {
            newList.onReSelected(true);
            hotList.onReSelected(false);
        }
    }

    /**
     * Stored rather than applied: scrollForwarder reads this field on every callback, so it can be
     * set or replaced at any time.
     */
    public void setOnListScrollListener(FragmentMainIndex.ListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Forwards to both children only when both exist; onCreateView also calls it when the view is
     * recreated.
     */
    public void lazyLoad() {
        if (hotList != null && newList != null) {
            hotList.lazyLoad();
            newList.lazyLoad();
        }
    }
}
