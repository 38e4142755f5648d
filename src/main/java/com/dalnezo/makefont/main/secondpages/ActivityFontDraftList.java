/*
 * Shows two tabbed pages of font draft lists in a ViewPager driven by a custom TabLayout; the
 * second page's fragment is created with isNew set to true. initView inflates the layout, wires
 * the back and help buttons and then calls setViewPager. setViewPager builds both fragments,
 * attaches the adapter and replaces each tab with a styled TextView. Selecting a tab restyles its
 * text, moves the pager and allows sliding-to-close only on the first tab. Page changes and the
 * help button report analytics events.
 */
package com.dalnezo.makefont.main.secondpages;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.main.view.TabLayout;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary:字体字稿列表
 */

public class ActivityFontDraftList extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Tab titles, in the same order as the fragments; the adapter's page count is taken from this
     * array.
     */
    private String[] channels = new String[]{"最热字稿", "最新字稿"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager view_pager;
    private TabLayout tab;

    /**
     * Serves the prebuilt fragments by index; getCount uses titles.length, so titles and
     * fragmentList must be the same size.
     */
    private class FontDraftPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> fragmentList;

        FontDraftPagerAdapter(List<Fragment> fragmentList, String[] titles, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 reports event 286, any other position 287.
            final int event = (position == 0) ? 286 : 287;
            AnalyticsEvents.reportEvent(ActivityFontDraftList.this, null, event);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initView() {
        setContentView(R.layout.activity_main_font_draft_product_list);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.view_pager));
        findViewById(R.id.lv_back).setOnClickListener(this);
        findViewById(R.id.lv_help).setOnClickListener(this);
        view_pager = findViewById(R.id.view_pager);
        tab = findViewById(R.id.tab);

        // With only two pages, this keeps both fragments attached while switching tabs.
        view_pager.setOffscreenPageLimit(2);
        view_pager.addOnPageChangeListener(onPageChangeListener);

        setViewPager();
    }

    private void setViewPager() {
        FragmentFontDraftList list1 = new FragmentFontDraftList();
        FragmentFontDraftList list2 = new FragmentFontDraftList();
        // Only the second fragment gets arguments; the first is left with none.
        Bundle args2 = new Bundle();
        args2.putBoolean("isNew", true);
        list2.setArguments(args2);

        fragments.add(list1);
        fragments.add(list2);

        FontDraftPagerAdapter adapter = new FontDraftPagerAdapter(fragments, channels, getSupportFragmentManager());
        view_pager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the adapter titles, so the custom views must be
        // set after it, with tab i matching channels[i].
        tab.setupWithViewPager(view_pager);
        for (int i = 0; i < tab.getTabCount(); i++) {
            TabLayout.Tab tabAt = tab.getTabAt(i);
            if (tabAt != null) {
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.BOTTOM);
                textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                textView.setText(channels[i]);

                // Only the current item, 0 at this point, starts dark and bold; the other tab
                // starts grey. Both get the same size and bottom padding.
                if (i == view_pager.getCurrentItem()) {
                    textView.setTextColor(0xFF222222);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_17));
                    textView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.width_10));
                } else {
                    textView.setTextColor(0xFFA0A0A0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_17));
                    textView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.width_10));
                }

                tabAt.setCustomView(textView);
            }
        }

        // Keeps styling in sync after setup: the selected tab turns dark and bold, the unselected
        // one grey and normal weight; size and padding are left as set above.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(0xFF222222);
                    ((TextView) view).getPaint().setFakeBoldText(true);
                }
                view_pager.setCurrentItem(tab.getPosition(), true);

                // Sliding-to-close is enabled only while the first tab is selected.
                if (tab.getPosition() == 0) {
                    setAllowSlidingToClose(true);
                } else {
                    setAllowSlidingToClose(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(0xFFA0A0A0);
                    ((TextView) view).getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Uses fast_alpha_in and slide_out_right as the exit animations once the screen starts
        // finishing.
        super.onBackPressed();
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before either button is handled.
        if (SystemUtil.isFastClick()) {
            return;
        }

        int vId = v.getId();
        switch (vId) {
            case R.id.lv_back:
                onBackPressed();
                break;

            case R.id.lv_help:

                // Event 285 is reported before the help dialog is built.
                AnalyticsEvents.reportEvent(this, null, 285);

                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_main_list_help_draft);
                // The close button cancels the dialog through the captured final reference.
                dialog.findViewById(R.id.find_banner_layout_help_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                Window dialogWindow = dialog.getWindow();
                // The window can be null, so gravity is set only when it exists.
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.CENTER;
                }
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }
}
