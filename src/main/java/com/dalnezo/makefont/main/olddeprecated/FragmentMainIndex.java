/*
 * Hosts the home screen's pager of four list pages under a custom tab bar, with a title header
 * that collapses and expands as the page lists scroll. Each page fragment gets the shared
 * onListScrollListener, whose callbacks resize the header between two dimension bounds, scale the
 * selected tab's text between 18sp and 24sp and toggle a divider; isTabLayoutMin records which end
 * the header last settled at. The page-change listener blends tab sizes and grays while swiping,
 * but only while the header is expanded. Separately, an RxJava one-second timer keeps a per-user
 * countdown in ConfigPrefs and runs only while a FontCreating event with no items is active and
 * the fragment is visible.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontCreatingItem;
import com.dalnezo.makefont.commbean.FontList;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.main.search.ActivitySearch;
import com.dalnezo.makefont.main.view.TabLayout;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that owns the tab bar, the pager and the header view, and handles the search button
 * click.
 */
public class FragmentMainIndex extends BaseFragment implements View.OnClickListener {
    /**
     * Read once in onCreate; appended to every ConfigPrefs key used by the countdown, so its
     * progress and show counts are kept per user.
     */
    private int userId;
    private TabLayout tabLayout;
    private View titleLayout;
    private View tabLayoutDivider;
    private ViewPager viewPager;
    private Context context;
    private ViewGroup mContainer;
    /**
     * Tab titles in the same order as the fragments added in initChannelView; the adapter's page
     * count is this array's length, so both must stay four long.
     */
    private String[] channels = new String[]{"字体", "字稿", "字说", "关注"};

    /**
     * Filled by initChannelView in tab order; the adapter writes back into it when the
     * FragmentManager hands back a different fragment instance for a slot.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The running countdown subscription, or null before the first start; disposed on every stop
     * and before each restart so only one timer runs at a time.
     */
    private Disposable disposable;
    /**
     * Height in pixels of a tab text view at its first measurement, 0 until then; the tab strip's
     * top padding is set to this minus the current height, so shorter text views sit lower.
     */
    private int firstTextViewHeight = 0;
    /**
     * isTabLayoutMin is true after the header settles at its minimum height and false after it
     * settles at its maximum; inCountDown is true while the last FontCreating event had no items.
     */
    private boolean isTabLayoutMin, inCountDown;
    /**
     * Position of the most recently unselected tab; -1 means no tab has been unselected yet, and
     * onPageScrolled skips shrinking a previous tab in that case.
     */
    private int lastUnselectedPosition = -1;
    /**
     * Mirrors the last setUserVisibleHint value; starts true so a countdown can start before any
     * hint arrives.
     */
    private boolean isFragmentVisible = true;

    /**
     * Pager adapter over the shared fragment list; the same list object is passed in, so
     * replacements it makes are also seen by onPageSelected, onClick and onRefresh.
     */
    private class ChannelPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private String[] titles;

        ChannelPagerAdapter(List<Fragment> fragmentList, String[] titles, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Counts titles rather than fragments, which is why both arrays must have equal
            // length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can reuse a fragment it finds already attached in the
            // FragmentManager instead of calling getItem, for example after the activity is
            // recreated; that instance then replaces the list entry and gets the scroll listener
            // again, so the header keeps reacting to its scrolling.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != fragmentList.get(position)) {
                fragmentList.set(position, fragment);
                if (fragment instanceof FragmentMainFontlibFonts) {
                    ((FragmentMainFontlibFonts) fragment).setOnListScrollListener(onListScrollListener);
                } else if (fragment instanceof HotNewTabFragment) {
                    ((HotNewTabFragment) fragment).setOnListScrollListener(onListScrollListener);
                } else if (fragment instanceof FragmentMainDynamicList) {
                    ((FragmentMainDynamicList) fragment).setOnListScrollListener(onListScrollListener);
                }
            }
            return fragment;
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_index;
    }


    @Override
    public boolean isOpenViewState() {
        return false;
    }

    private void initChannelView() {
        // Each page gets the shared scroll listener; the three later pages also get a dynamicType
        // argument of 1, 2 or 3, and the first page gets no arguments.
        FragmentMainFontlibFonts dynamicFontFragment = new FragmentMainFontlibFonts(); // 字体
        dynamicFontFragment.setOnListScrollListener(onListScrollListener);
        HotNewTabFragment hotDynamicListFragment = new HotNewTabFragment(); // 字稿
        hotDynamicListFragment.setOnListScrollListener(onListScrollListener);
        Bundle args = new Bundle();
        args.putInt("dynamicType", 1);
        hotDynamicListFragment.setArguments(args);
        HotNewTabFragment newDynamicListFragment = new HotNewTabFragment(); // 字说
        newDynamicListFragment.setOnListScrollListener(onListScrollListener);
        Bundle args2 = new Bundle();
        args2.putInt("dynamicType", 2);
        newDynamicListFragment.setArguments(args2);
        FragmentMainDynamicList followDynamicListFragment = new FragmentMainDynamicList(); // 关注
        followDynamicListFragment.setOnListScrollListener(onListScrollListener);
        Bundle args3 = new Bundle();
        args3.putInt("dynamicType", 3);
        followDynamicListFragment.setArguments(args3);
        fragments.add(dynamicFontFragment);
        fragments.add(hotDynamicListFragment);
        fragments.add(newDynamicListFragment);
        fragments.add(followDynamicListFragment);

        // getActivity can be null here, so the context saved in onAttach is used instead and is
        // cast to FragmentActivity.
        FragmentActivity activity = getActivity();
        if (activity == null)
            activity = (FragmentActivity) context;
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(fragments, channels, activity.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page title; child 0 of the tab bar is the tab
        // strip, whose bottom padding is set once here and whose top padding is later adjusted on
        // every text resize.
        tabLayout.setupWithViewPager(viewPager);
        View tabStrip = tabLayout.getChildAt(0);
        tabStrip.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.width_13));

        // 设置Tab指示器的长度
        setIndicator(context, tabLayout);
        //设置textview以匹配字体加粗效果
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets a bold, bottom-aligned TextView as its custom view, so later size
                // changes grow and shrink the text upward from a shared baseline.
                TextView tabTextView = new TextView(getContext());
                tabTextView.setGravity(Gravity.BOTTOM);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabTextView.setText(channels[i]);
                // The current page's tab starts large and dark (24sp, #333333) and the others
                // small and gray (18sp, #B2B2B2); these same pairs are the end points the scroll
                // and swipe code moves between.
                if (i == viewPager.getCurrentItem()) {
                    setTabTextViewStyle(tabTextView, 24, Color.parseColor("#333333"));
                    // Height is only known after layout, so it is read in a posted runnable to
                    // seed firstTextViewHeight from the 24sp tab.
                    tabTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            firstTextViewHeight = tabTextView.getHeight();
                        }
                    });
                } else {
                    setTabTextViewStyle(tabTextView, 18, Color.parseColor("#B2B2B2"));
                }
                tab.setCustomView(tabTextView);
            }
        }

        // Tab selection drives the pager; selecting by tap and swiping both end up here, and the
        // unselect callback stores the old position for onPageScrolled.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With the header collapsed, the newly selected tab keeps the 18sp size but turns
                // dark, and the header is forced to its minimum height instead of growing.
                if (isTabLayoutMin) {
                    ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
                    int min = getResources().getDimensionPixelSize(R.dimen.width_49);
                    if (layoutParams.height != min) {
                        layoutParams.height = min;
                        titleLayout.requestLayout();
                    }
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        setTabTextViewStyle(tabTextView, 18, Color.parseColor("#333333"));

                        int textViewHeight = tabTextView.getHeight();
                        if (firstTextViewHeight == 0) {
                            firstTextViewHeight = textViewHeight;
                        }
                        // Example: first height 90px, current 70px gives 20px of top padding on
                        // the tab strip.
                        int paddingTop = firstTextViewHeight - textViewHeight;
                        View tabChild = tabLayout.getChildAt(0);
                        tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                    }
                }
                // Switching without smooth scroll means onPageScrolled reports no intermediate
                // offsets for a tapped tab.
                viewPager.setCurrentItem(tab.getPosition(), false);
                // Reports a different analytics event for each of the four positions; positions
                // outside 0 to 3 report nothing.
                switch (tab.getPosition()) {
                    case 0:
                        AnalyticsEvents.reportEvent(getActivity(), null, 127);
                        break;
                    case 1:
                        AnalyticsEvents.reportEvent(getActivity(), null, 188);
                        break;
                    case 2:
                        AnalyticsEvents.reportEvent(getActivity(), null, 191);
                        break;
                    case 3:
                        AnalyticsEvents.reportEvent(getActivity(), null, 129);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastUnselectedPosition = tab.getPosition();
                if (isTabLayoutMin) {
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        setTabTextViewStyle(tabTextView, 18, Color.parseColor("#B2B2B2"));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A tap on the already selected tab asks the current page to refresh through
                // Reselectable.
                onReSelected();
            }
        });
    }

    /**
     * Reaches the private tab strip layout of the project's TabLayout by reflection and gives
     * every tab view 1dp side padding, 15dp side margins, full height and equal weight.
     */
    public static void setIndicator(Context context, TabLayout tabs) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField only looks at fields declared on the runtime class itself; if no
            // field of that name exists, the stack trace is printed and the method returns without
            // changing anything.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null)
            return;
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            // A failed read leaves llTab null, and the method then returns without changing any
            // tab.
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (llTab == null)
            return;

        int left = ScreenUtil.dpToPx(context, 15F);
        int right = ScreenUtil.dpToPx(context, 15F);

        int paddingLeft = ScreenUtil.dpToPx(context, 1F);
        int paddingRight = ScreenUtil.dpToPx(context, 1F);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(paddingLeft, 0, paddingRight, 0);
            // Width WRAP_CONTENT with weight 1 lets each tab share the leftover row width equally
            // while still fitting its own text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    private void setTabTextViewStyle(TextView textView, int textSize, int color) {
        textView.setTextSize(textSize);
        textView.setTextColor(color);
    }

    /**
     * Shared by all four pages through setOnListScrollListener; the page fragments decide when
     * each callback fires.
     */
    private ScrollListenerAdapter onListScrollListener = new ScrollListenerAdapter() {
        // Snap animation length in milliseconds, also used as the delay before the divider changes
        // visibility so that happens as the snap ends.
        int scrollDuration = 80;
        float titleShrinkRate = 0.09f;
        float textShrinkRate = 0.04f;
        float titleGrowRate = 0.28f;
        float textGrowRate = 0.04f;

        // Shrinks the header and the selected tab text in proportion to the scroll distance.
        // Example: header 160px, minimum 147px, delY 100 gives 160 - 9 = 151px, and text at 24sp
        // drops by 4 to 20sp; both are clamped at their minimums.
        @Override
        public void onTitleScroll(int delY) {
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            int min = getResources().getDimensionPixelSize(R.dimen.width_49);

            float titleLayoutHeight = layoutParams.height;
            // Once the header is at its minimum the height is left alone, but the divider check
            // below still runs.
            if (titleLayoutHeight > min) {
                titleLayoutHeight -= delY * titleShrinkRate;
                if (titleLayoutHeight < min)
                    titleLayoutHeight = min;
                layoutParams.height = (int) titleLayoutHeight;
                titleLayout.requestLayout();
            }

            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if (tab != null) {
                View tabView = tab.getCustomView();
                if (tabView instanceof TextView) {
                    TextView tabTextView = (TextView) tabView;
                    // Text size is read back in sp, so the sp-based rates and the 18 and 24 bounds
                    // apply whatever the screen density.
                    float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());
                    float min2 = 18F;
                    if (textSize > min2) {
                        textSize -= delY * textShrinkRate;
                        tabTextView.setTextSize(textSize < min2 ? min2 : textSize);

                        int textViewHeight = tabTextView.getHeight();
                        if (firstTextViewHeight == 0) {
                            firstTextViewHeight = textViewHeight;
                        }
                        int paddingTop = firstTextViewHeight - textViewHeight;
                        View tabChild = tabLayout.getChildAt(0);
                        tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                    }
                }
            }

            // The divider is shown only when this scroll has brought the header to exactly its
            // minimum height.
            if (titleLayoutHeight == min && tabLayoutDivider.getVisibility() != View.VISIBLE) {
                tabLayoutDivider.setVisibility(View.VISIBLE);
            }
        }

        // Grows the header and selected tab text from fling distance; velocities above 500 are
        // ignored, and a velocity of 0 jumps both straight to their maximums and clears the
        // strip's top padding. Example: height 150px, maximum 180px, dy 50 gives 150 + 14 = 164px.
        @Override
        public void onScrollFling(int dy, int velocityY) {
            if (velocityY > 500)
                return;
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            int max = getResources().getDimensionPixelSize(R.dimen.width_60);

            float titleLayoutHeight = layoutParams.height;
            if (titleLayoutHeight < max) {
                titleLayoutHeight += dy * titleGrowRate;
                layoutParams.height = (velocityY == 0 || titleLayoutHeight > max) ? max : (int) titleLayoutHeight;
                titleLayout.requestLayout();
            }

            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if (tab != null) {
                View tabView = tab.getCustomView();
                if (tabView instanceof TextView) {
                    TextView tabTextView = (TextView) tabView;
                    float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());
                    float max2 = 24F;
                    if (textSize < max2) {
                        textSize += dy * textGrowRate;
                        tabTextView.setTextSize((velocityY == 0 || textSize > max2) ? max2 : textSize);

                        int textViewHeight = tabTextView.getHeight();
                        if (firstTextViewHeight == 0) {
                            firstTextViewHeight = textViewHeight;
                        }
                        int paddingTop = firstTextViewHeight - textViewHeight;
                        ViewGroup tabChild = (ViewGroup) tabLayout.getChildAt(0);
                        tabChild.setPadding(0, velocityY == 0 ? 0 : paddingTop, 0, tabChild.getPaddingBottom());
                    }
                }
            }

            // Any handled fling hides the divider, even if the header had not yet grown.
            if (tabLayoutDivider.getVisibility() != View.INVISIBLE) {
                tabLayoutDivider.setVisibility(View.INVISIBLE);
            }
        }

        // Snaps a header left between its bounds to the nearer end. Heights already at the minimum
        // or maximum only set isTabLayoutMin and start no animation.
        @Override
        public void onScrollSettled() {
            final ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            final int min = getResources().getDimensionPixelSize(R.dimen.width_49);
            int max = getResources().getDimensionPixelSize(R.dimen.width_60);

            float titleLayoutHeight = layoutParams.height;
            if (titleLayoutHeight == min) {
                isTabLayoutMin = true;
                return;
            }
            if (titleLayoutHeight == max) {
                isTabLayoutMin = false;
                return;
            }

            // Integer midpoint; example min 147px, max 180px gives 147 + 16 = 163, so 160px
            // collapses and 163px expands.
            if (titleLayoutHeight < min + (max - min) / 2) {
                ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, min);
                animator.setTarget(titleLayout);
                animator.setDuration(scrollDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.height = (int) animation.getAnimatedValue();
                        titleLayout.requestLayout();
                    }
                });
                animator.start();

                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        final TextView tabTextView = (TextView) tabView;
                        float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());

                        float min2 = 18F;
                        if (textSize > min2) {
                            ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(textSize, min2);
                            textSizeAnimator.setTarget(tabTextView);
                            textSizeAnimator.setDuration(scrollDuration);
                            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    tabTextView.setTextSize(value);
                                    int textViewHeight = tabTextView.getHeight();
                                    if (firstTextViewHeight == 0) {
                                        firstTextViewHeight = textViewHeight;
                                    }
                                    int paddingTop = firstTextViewHeight - textViewHeight;
                                    View tabChild = tabLayout.getChildAt(0);
                                    tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                                }
                            });
                            textSizeAnimator.start();
                        }
                    }
                }

                if (tabLayoutDivider.getVisibility() != View.VISIBLE) {
                    // Delayed by the snap duration so the divider appears when the collapse
                    // animation ends rather than at its start.
                    tabLayoutDivider.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabLayoutDivider.setVisibility(View.VISIBLE);
                        }
                    }, scrollDuration);
                }

                // Set straight after starting the animation, so a tab tap during the 80ms snap
                // already sees the collapsed state.
                isTabLayoutMin = true;
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, max);
                animator.setTarget(titleLayout);
                animator.setDuration(scrollDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.height = (int) animation.getAnimatedValue();
                        titleLayout.requestLayout();
                    }
                });
                animator.start();

                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        final TextView tabTextView = (TextView) tabView;
                        float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());

                        float max2 = 24F;
                        if (textSize < max2) {
                            ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(textSize, max2);
                            textSizeAnimator.setTarget(tabTextView);
                            textSizeAnimator.setDuration(scrollDuration);
                            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    tabTextView.setTextSize(value);

                                    int textViewHeight = tabTextView.getHeight();
                                    if (firstTextViewHeight == 0) {
                                        firstTextViewHeight = textViewHeight;
                                    }
                                    int paddingTop = firstTextViewHeight - textViewHeight;
                                    ViewGroup tabChild = (ViewGroup) tabLayout.getChildAt(0);
                                    tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                                }
                            });
                            textSizeAnimator.start();
                        }
                    }
                }

                if (tabLayoutDivider.getVisibility() != View.INVISIBLE) {
                    tabLayoutDivider.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabLayoutDivider.setVisibility(View.INVISIBLE);
                        }
                    }, scrollDuration);
                }

                isTabLayoutMin = false;
            }
        }

        // Hides the divider; kept in the adapter type so page fragments holding a
        // ScrollListenerAdapter can call it directly.
        @Override
        void hideDivider() {
            if (tabLayoutDivider.getVisibility() != View.INVISIBLE) {
                tabLayoutDivider.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The base class inflates the layout; every view field below must be found before
        // initChannelView runs, since it uses the pager, the tab bar and the header.
        View mView = super.initView(inflater, container);
        titleLayout = mView.findViewById(R.id.fragment_main_index_title);
        mContainer = (ViewGroup) mView.findViewById(R.id.rl_assistant_container);

        mView.findViewById(R.id.fragment_main_index_search).setOnClickListener(this);
        viewPager = (ViewPager) mView.findViewById(R.id.fragment_main_index_pager);
        // A limit of 5 is more than the four pages, so every page stays alive once created and
        // keeps its scroll position and listener.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = (TabLayout) mView.findViewById(R.id.fragment_main_index_tab);
        tabLayoutDivider = mView.findViewById(R.id.fragment_main_index_tab_divider);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        initChannelView();

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        // Saved before initView so initChannelView and the scroll callbacks can use it when
        // getActivity returns null.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers an IndexEventHandler for FontCreating with the plugin event helper;
        // unbindEventByQsPlugin removes every registration for this fragment.
        EventHelper.register(this, new EventHandler[]{new IndexEventHandler(this, FontCreating.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_main_index_search) {
            ArrayList<Fragment> fragmentList = this.fragments;
            FontList hotListData = null;
            if (fragmentList != null && fragmentList.size() != 0) {
                // Assumes position 0 holds a FragmentMainFontlibFonts, as set up in
                // initChannelView; the hot list is passed to the search screen and can be null.
                FragmentMainFontlibFonts hotFontFragment = (FragmentMainFontlibFonts) fragments.get(0);
                if (hotFontFragment != null)
                    hotListData = hotFontFragment.getHotListFontData();
            }
            startActivity(new Intent(getActivity(), ActivitySearch.class).putExtra("hot_list_data", hotListData));
            AnalyticsEvents.reportEvent(getActivity(), null, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once per fragment creation; a user change afterwards does not update the pref
        // keys.
        userId = UserSession.getInstance().getUserId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks write prefs or report events after destruction.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * An empty or null item list starts countdown mode and, if the fragment is visible, the timer;
     * any items end countdown mode and stop a running timer.
     */
    public void onEventMainThread(FontCreating fontCreating) {
        LogUtil.logWarning("qHp", "FragmentMainIndex onEventMainThread FontCreating = " + fontCreating);
        ArrayList<FontCreatingItem> fontItems = fontCreating.zk;
        if (fontItems == null || fontItems.size() == 0) {
            inCountDown = true;
            if (isFragmentVisible)
                startCountDown();
        } else {
            inCountDown = false;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logWarning("qHp", "FragmentMainIndex onPause");
        // Outside countdown mode there is no timer to stop; when hidden, setUserVisibleHint has
        // already stopped it.
        if (!inCountDown) return;
        if (isFragmentVisible) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWarning("qHp", "FragmentMainIndex onResume");
        // Restarts from the stored tick value, so a countdown paused at 12 resumes at 12.
        if (!inCountDown) return;
        if (isFragmentVisible) {
            startCountDown();
        }
    }

    /**
     * Animates tab text size and gray level while the user swipes between pages, and on settle
     * forces the header to full height with the selected tab at 24sp.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        int animDuration = 50;
        // nextPosition and currentPosition name the tab being shrunk and the tab being grown in
        // the current swipe direction; lastPositionOffset is the offset of the previous callback,
        // used to tell the direction.
        private float lastPositionOffset;
        private int nextPosition, currentPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While collapsed, tab styling is left to the tab selection listener and swipes change
            // nothing here.
            if (isTabLayoutMin)
                return;
            // An offset of 0 means the pager has come to rest on a page; the header is reset to
            // full height and the tab styles are settled.
            if (positionOffset == 0) {
                lastPositionOffset = 0;
                TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (tab != null) {
                    ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
                    int max = getResources().getDimensionPixelSize(R.dimen.width_60);
                    if (layoutParams.height != max) {
                        layoutParams.height = max;
                        titleLayout.requestLayout();
                    }
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());
                        float max2 = 24F;
                        // More than 5sp below 24 jumps straight to 24sp; a smaller gap is animated
                        // instead.
                        if (max2 - textSize > 5F) {
                            // 重设tab的字体及padding
                            setTabTextViewStyle(tabTextView, 24, Color.parseColor("#333333"));

                            int textViewHeight = tabTextView.getHeight();
                            if (firstTextViewHeight == 0) {
                                firstTextViewHeight = textViewHeight;
                            }
                            int paddingTop = firstTextViewHeight - textViewHeight;
                            View tabChild = tabLayout.getChildAt(0);
                            tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                        } else {
                            // Treats anything above 23.98sp as already 24sp so no zero-length
                            // animation is started.
                            if (textSize > 23.98)
                                return;
                            // The float is cast to int before multiplying, so the duration moves
                            // in steps of 10ms; example 20.5sp gives (int) 3.5 = 3, so 30ms.
                            animDuration = (int) (max2 - textSize) * 10;
                            final ValueAnimator animation = ValueAnimator.ofFloat(textSize, max2);
                            animation.setTarget(tabTextView);
                            animation.setDuration(animDuration);
                            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    tabTextView.setTextSize(value);

                                    int textViewHeight = tabTextView.getHeight();
                                    if (firstTextViewHeight == 0) {
                                        firstTextViewHeight = textViewHeight;
                                    }
                                    int paddingTop = firstTextViewHeight - textViewHeight;
                                    ViewGroup tabChild = (ViewGroup) tabLayout.getChildAt(0);
                                    tabChild.setPadding(0, paddingTop, 0, tabChild.getPaddingBottom());
                                }
                            });
                            animation.start();
                        }
                        tabTextView.setTextColor(Color.rgb(51, 51, 51));
                    }
                }

                // Without a previously unselected tab there is nothing to shrink, so the settle
                // path ends here.
                if (lastUnselectedPosition == -1)
                    return;
                tab = tabLayout.getTabAt(lastUnselectedPosition);
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        float textSize = ScreenUtil.pxToSp(context, tabTextView.getTextSize());
                        float min2 = 18F;
                        // Same rule as the selected tab in reverse: more than 5sp above 18 snaps,
                        // otherwise it animates if at least 18.01sp; the ObjectAnimator calls
                        // setTextSize on each frame.
                        if (textSize - min2 > 5F) {
                            setTabTextViewStyle(tabTextView, 18, Color.parseColor("#B2B2B2"));
                        } else if (textSize >= 18.01f) {
                            animDuration = (int) (textSize - min2) * 10;
                            ObjectAnimator.ofFloat(tabTextView, "textSize", textSize, min2).setDuration(animDuration).start();
                            tabTextView.setTextColor(Color.rgb(178, 178, 178));
                        }
                    }
                }
                return;
            }

            float animFraction;
            // A falling offset means swiping back toward position: tab position + 1 shrinks and
            // tab position grows, both driven by 1 - offset.
            if (lastPositionOffset > positionOffset) {
                nextPosition = position + 1;
                currentPosition = position;
                TabLayout.Tab currentTab = tabLayout.getTabAt(nextPosition);
                if (currentTab != null) {
                    View tabView = currentTab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        // Example offset 0.25 gives fraction 0.75: tab position + 1 goes to 24 -
                        // 4.5 = 19.5sp and tab position to 22.5sp.
                        animFraction = 1 - positionOffset;
                        float textSize = 24F - animFraction * 6F;
                        tabTextView.setTextSize(textSize < 18F ? 18F : textSize);

                        // Gray runs from 51 (#333333) to 178 (#B2B2B2); fraction 0.75 gives 51 +
                        // 95 = 146 for the shrinking tab and 178 - 95 = 83 for the growing one.
                        int grayScale = (int) (animFraction * 127);
                        grayScale += 51;
                        if (grayScale > 178) grayScale = 178;
                        tabTextView.setTextColor(Color.rgb(grayScale, grayScale, grayScale));
                    }
                }

                currentTab = tabLayout.getTabAt(currentPosition);
                if (currentTab != null) {
                    View tabView = currentTab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        animFraction = 1 - positionOffset;
                        float textSize = 18F + animFraction * 6F;
                        tabTextView.setTextSize(textSize > 24F ? 24F : textSize);

                        int grayScale = (int) (animFraction * 127);
                        grayScale = 178 - grayScale;
                        if (grayScale < 51) grayScale = 51;
                        tabTextView.setTextColor(Color.rgb(grayScale, grayScale, grayScale));
                    }
                }
            } else if (lastPositionOffset < positionOffset) {
                // A rising offset means swiping forward: tab position shrinks and tab position + 1
                // grows, driven by the offset itself; equal offsets change nothing.
                nextPosition = position;
                currentPosition = position + 1;
                TabLayout.Tab currentTab = tabLayout.getTabAt(nextPosition);
                if (currentTab != null) {
                    View tabView = currentTab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        float textSize = 24F - positionOffset * 6F;
                        tabTextView.setTextSize(textSize < 18F ? 18F : textSize);

                        int grayScale = (int) (positionOffset * 127);
                        grayScale += 51;
                        if (grayScale > 178) grayScale = 178;
                        tabTextView.setTextColor(Color.rgb(grayScale, grayScale, grayScale));
                    }
                }

                currentTab = tabLayout.getTabAt(currentPosition);
                if (currentTab != null) {
                    View tabView = currentTab.getCustomView();
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        float textSize = 18F + positionOffset * 6F;
                        tabTextView.setTextSize(textSize > 24F ? 24F : textSize);

                        int grayScale = (int) (positionOffset * 127);
                        grayScale = 178 - grayScale;
                        if (grayScale < 51) grayScale = 51;
                        tabTextView.setTextColor(Color.rgb(grayScale, grayScale, grayScale));
                    }
                }
            }

            // Saved only on this moving path; the settle path resets it to 0.
            lastPositionOffset = positionOffset;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // The two later page types load lazily when their page is selected; the first page is
            // not sent lazyLoad here.
            Fragment fragment = fragments.get(position);
            if (fragment instanceof HotNewTabFragment) {
                ((HotNewTabFragment) fragment).lazyLoad();
            } else if (fragment instanceof FragmentMainDynamicList) {
                ((FragmentMainDynamicList) fragment).lazyLoad();
            }
        }
    };

    /**
     * Callbacks the page fragments fire from their list scrolling to move the header: scroll to
     * shrink, fling to grow, settle to snap.
     */
    public interface ListScrollListener {
        void onTitleScroll(int dy);

        void onScrollFling(int dy, int velocityY);

        void onScrollSettled();
    }

    /**
     * Implemented by page fragments that can refresh when their tab is tapped again.
     */
    public interface Reselectable {
        void onReSelected(boolean refreshPosition);
    }

    /**
     * Adds hideDivider to the scroll callbacks so pages can hide the divider without a scroll
     * event.
     */
    abstract class ScrollListenerAdapter implements ListScrollListener {
        abstract void hideDivider();
    }

    /**
     * Stops any earlier timer first so that repeated starts from events, resume and visibility
     * changes never leave two timers running.
     */
    private void startCountDown() {
        if (disposable != null) {
            disposable.dispose();
        }

        // Stored last tick, defaulting to 1; the timer continues from it rather than from the
        // start.
        long val = ConfigPrefs.getLong(context, "main_assistant_countdown" + userId, 1L);
        // Example: stored 1 gives count 30 and ticks 1 to 30; stored 30 gives a single tick of 30;
        // a stored value above 31 skips the timer.
        long count = 31L - val;
        if (count < 0L)
            return;

        // Emits val, val + 1 and so on, one per second starting at once, moved to the main thread
        // before the callbacks run.
        disposable = Flowable.intervalRange(val, count, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        LogUtil.logWarning("qHp", "FragmentMainIndex intervalRange aLong = " + aLong);
                        // Each tick is saved at once, so leaving the screen mid-count keeps the
                        // progress.
                        ConfigPrefs.putLong(context, "main_assistant_countdown" + userId, aLong);
                        // At tick 5 the first event is reported, but only if the per-user show
                        // count is still below 1, so it is reported once per user.
                        if (aLong == 5) {
                            LogUtil.logWarning("qHp", "show assistant first time");
                            int showedTime = ConfigPrefs.getInt(context, "main_assistant_showed_time" + userId, 0);
                            if (showedTime < 1) {
                                ConfigPrefs.putInt(context, "main_assistant_showed_time" + userId, 1);
                                AnalyticsEvents.reportEvent(getActivity(), null, 233);
                            }
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Runs when the range is used up; raising the show count to 2 keeps this
                        // second event to one report per user even though later starts replay the
                        // final tick and complete again.
                        LogUtil.logWarning("qHp", "FragmentMainIndex intervalRange doOnComplete");
                        LogUtil.logWarning("qHp", "show assistant second time");
                        int showedTime = ConfigPrefs.getInt(context, "main_assistant_showed_time" + userId, 0);
                        if (showedTime < 2) {
                            ConfigPrefs.putInt(context, "main_assistant_showed_time" + userId, 2);
                            AnalyticsEvents.reportEvent(getActivity(), null, 234);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.logWarning(FragmentMainIndex.class.getSimpleName(), "assistantHelper error:" + throwable.toString());
                    }
                })
                .subscribe();
    }

    /**
     * Refreshes the current page; does nothing before initView has set the pager.
     */
    public void onReSelected() {
        if (viewPager != null)
            onRefresh(viewPager.getCurrentItem());
    }

    /**
     * Only pages implementing Reselectable react; the others ignore a repeated tab tap.
     */
    public void onRefresh(int pos) {
        Fragment fragment = fragments.get(pos);
        if (fragment instanceof Reselectable)
            ((Reselectable) fragment).onReSelected(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded before the countdown check so later resume and event handling use
        // the new value.
        isFragmentVisible = isVisibleToUser;
        LogUtil.logWarning("qHp", "FragmentMainIndex isVisibleToUser = " + isVisibleToUser);
        // Outside countdown mode, visibility changes start or stop nothing.
        if (!inCountDown)
            return;
        if (isVisibleToUser) {
            startCountDown();
        } else {
            if (this.disposable != null) {
                this.disposable.dispose();
            }
        }
    }

    /**
     * Gives the last visibility hint, which is true until the first hint arrives.
     */
    public boolean getIsVisible() {
        return isFragmentVisible;
    }
}
