/*
 * Shows two tabbed pages of font product lists in a ViewPager driven by a custom TabLayout; the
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

import java.util.ArrayList;
import java.util.List;

/**
 * Summary:字体字说列表
 */

public class ActivityFontProductList extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Tab titles, in the same order as the fragments added in setViewPager; the page count is
     * taken from this array.
     */
    private String[] channels = new String[]{"最热字说", "最新字说"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager view_pager;
    private TabLayout tab;

    /**
     * Returns fragments by index from the list it was given; titles and fragmentList must be the
     * same size, because getCount reads only titles.
     */
    private class FontProductPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> fragmentList;

        FontProductPagerAdapter(List<Fragment> fragmentList, String[] titles, FragmentManager fm) {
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
            // Position 0 reports event 283, any other position 284.
            final int event = (position == 0) ? 283 : 284;
            AnalyticsEvents.reportEvent(ActivityFontProductList.this, null, event);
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

        // With two pages, this keeps both fragments attached while the user switches tabs.
        view_pager.setOffscreenPageLimit(2);
        view_pager.addOnPageChangeListener(onPageChangeListener);

        setViewPager();
    }

    private void setViewPager() {
        FragmentFontProductList list1 = new FragmentFontProductList();
        FragmentFontProductList list2 = new FragmentFontProductList();
        // Only the second fragment gets the isNew argument; the first has no arguments.
        Bundle args2 = new Bundle();
        args2.putBoolean("isNew", true);
        list2.setArguments(args2);

        fragments.add(list1);
        fragments.add(list2);

        FontProductPagerAdapter adapter = new FontProductPagerAdapter(fragments, channels, getSupportFragmentManager());
        view_pager.setAdapter(adapter);

        // Tabs are created from the adapter here, so the loop below runs after it and tab i lines
        // up with channels[i].
        tab.setupWithViewPager(view_pager);
        for (int i = 0; i < tab.getTabCount(); i++) {
            TabLayout.Tab tabAt = tab.getTabAt(i);
            if (tabAt != null) {
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.BOTTOM);
                textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                textView.setText(channels[i]);

                // The current item, 0 right after setup, starts dark and bold; the other starts
                // grey, with the same size and padding.
                if (i == view_pager.getCurrentItem()) {
                    textView.setTextColor(0xFF222222);
                    textView.getPaint().setFakeBoldText(true);
                    // getDimension returns a float in pixels, which matches the COMPLEX_UNIT_PX
                    // unit.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_17));
                    textView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.width_10));
                } else {
                    textView.setTextColor(0xFFA0A0A0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_17));
                    textView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.width_10));
                }

                tabAt.setCustomView(textView);
            }
        }

        // After setup only color and boldness change on selection; size and padding stay as set in
        // the loop.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(0xFF222222);
                    ((TextView) view).getPaint().setFakeBoldText(true);
                }
                view_pager.setCurrentItem(tab.getPosition(), true);

                // Sliding-to-close is allowed only while the first tab is selected.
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
        // The exit animations are applied right after the back handling starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // No fast-click check here, so each tap on help builds and shows a new dialog.
        int vId = v.getId();
        switch (vId) {
            case R.id.lv_back:
                onBackPressed();
                break;
            case R.id.lv_help:
                // Event 282 is reported before the help dialog is built.
                AnalyticsEvents.reportEvent(this, null, 282);
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_main_list_help_product);
                // The close button cancels the dialog through the captured final reference.
                dialog.findViewById(R.id.find_banner_layout_help_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                Window dialogWindow = dialog.getWindow();
                // Gravity is set only when the dialog has a window.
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
