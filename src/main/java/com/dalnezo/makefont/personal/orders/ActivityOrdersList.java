/*
 * Shows two order lists, one per page of a ViewPager, with a TabLayout whose tabs are restyled as
 * custom TextViews: dark and bold for the selected tab, grey for the others. initView inflates the
 * layout, wires the pager and calls setViewPager, which builds the fragments, the adapter and the
 * tabs. After that, tab selection moves the pager and allows sliding-to-close only on the first
 * page. Every page change reports an analytics event.
 */
package com.dalnezo.makefont.personal.orders;

import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.main.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrdersList extends BaseActivitySupport implements View.OnClickListener{

    private ViewPager view_pager;
    private TabLayout tab;
    /**
     * Tab titles. Their order must match the order of fragments added in setViewPager, because the
     * adapter takes its page count from this array and its pages from the fragment list.
     */
    private String[] channels = {"字体订单", "造字订单"};
    /**
     * Filled once by setViewPager. Index i is the page whose title is channels[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void initView(){
        setContentView(R.layout.activity_personal_order_list);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.view_pager));
        findViewById(R.id.lv_back).setOnClickListener(this);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        tab = (TabLayout) findViewById(R.id.tab);

        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not rebuild either list.
        view_pager.setOffscreenPageLimit(2);
        // Registered before the adapter is set. It reacts to swipes as well as tab taps, since
        // both end in a page selection.
        view_pager.addOnPageChangeListener(onPageChangeListener);
        setViewPager();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 reports event 286 and any other page reports 287.
            AnalyticsEvents.reportEvent(ActivityOrdersList.this,null,position == 0 ? 286 : 287);
        }
    };

    private void setViewPager(){
        FragmentOrderListFont fragmentOrderListFont = new FragmentOrderListFont();
        FragmentOrderListFontCreate fragmentOrderListFontCreate = new FragmentOrderListFontCreate();
        fragments.add(fragmentOrderListFont);
        fragments.add(fragmentOrderListFontCreate);

        // getCount reads channels and getItem reads fragments, so both must hold two entries here
        // or getItem goes out of range.
        OrdersPagerAdapter adapter = new OrdersPagerAdapter(fragments,channels,getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        // The loop below restyles the tabs that exist after this call, one per page, and looks up
        // each title in channels by tab index.
        tab.setupWithViewPager(view_pager);

        for (int i = 0; i < tab.getTabCount(); i++) {
            TabLayout.Tab tabCell = tab.getTabAt(i);
            if (tabCell != null) {
                // The custom view replaces the tab's own label. Only the tab at the current item,
                // which is 0 at this point, starts dark and bold.
                TextView mTextView = new TextView(this);
                mTextView.setGravity(Gravity.BOTTOM);
                mTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTextView.setText(channels[i]);
                if (i == view_pager.getCurrentItem()) {
                    mTextView.setTextColor(0xFF222222);
                    // 粗体
                    TextPaint paint = mTextView.getPaint();
                    paint.setFakeBoldText(true);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                    mTextView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.width_10));
                } else {
                    // Unselected tabs get the same size and bottom padding as the selected one;
                    // only the colour and the bold flag differ, so switching tabs does not shift
                    // the layout.
                    mTextView.setTextColor(0xFFA0A0A0);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                    mTextView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.width_10));
                }
                tabCell.setCustomView(mTextView);
            }
        }

        // Keeps tab styling in step after the initial pass. Only colour and fake-bold are toggled
        // here, matching what differs between the two branches above.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabCell) {
                View view = tabCell.getCustomView();
                if (view instanceof TextView) {
                    TextView mTextView = (TextView) view;
                    mTextView.setTextColor(0xFF222222);
                    // 粗体
                    TextPaint paint = mTextView.getPaint();
                    paint.setFakeBoldText(true);
                }
                // Keeps the pager in step when a tab is tapped, with a smooth scroll.
                view_pager.setCurrentItem(tabCell.getPosition(), true);
                // Sliding-to-close is allowed on the first page and turned off on the second.
                if(tabCell.getPosition()==0){
                    setAllowSlidingToClose(true);
                }else {
                    setAllowSlidingToClose(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabCell) {
                View view = tabCell.getCustomView();
                if (view instanceof TextView) {
                    TextView mTextView = (TextView) view;
                    mTextView.setTextColor(0xFFA0A0A0);
                    // 粗体
                    TextPaint paint = mTextView.getPaint();
                    paint.setFakeBoldText(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabCell) {
            }
        });

    }

    /**
     * Holds the fragment list and the titles by reference. Pages are served by index from the list
     * passed in.
     */
    private class OrdersPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;

        OrdersPagerAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm) {
            super (fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The count comes from titles rather than from fragments, so a title without a
            // matching fragment makes getItem throw.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with this screen's own fade-in and slide-out-right
        // pair, applied after the activity finishes.
        this.overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within SystemUtil's fast-click window are ignored, so the back button
        // cannot trigger onBackPressed twice.
        if (SystemUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.lv_back:
                onBackPressed();
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 基
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Must come after super.onCreate, since initView calls setContentView and looks up views.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        // Turns sliding-to-close on for this screen. The tab listener then narrows it to the first
        // tab.
        return true;
    }

}
