/*
 * Loads template categories from the API and shows one tab and one child page per category,
 * switching between four views: content, loading, no network and load error. The view is inflated
 * and bound in onCreateView, and loading starts in onActivityCreated. Tapping the no-network or
 * error view runs loadData again. A successful fetch fills categories, then initChannelView builds
 * the titles, pages and styled tab labels. The categories list is read later by the tab listener
 * to tag analytics events, so its order must match the tab positions.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductTemplateCategory;
import com.dalnezo.makefont.net.ApiClient;
import com.dalnezo.makefont.net.FontDetailCallback;
import com.dalnezo.makefont.util.DensityUtil;
import com.dalnezo.makefont.util.StatisticsHelper;
import com.dalnezo.makefont.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateCategoryFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled only by a successful fetch. Index i holds the category shown in tab i, and the tab
     * listener relies on that to find the sub id.
     */
    private ArrayList<ProductTemplateCategory> categories = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Rebuilt together with tabTitles in one loop, in the same order. The adapter reads both lists
     * by page position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Stored in onAttach. It builds the tab labels and is passed to analytics, so it is null
     * before the fragment is attached.
     */
    private Context context;

    private View contentView;
    private RelativeLayout loadingLayout;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout networkErrorLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_edit_template_category, container, false);
        contentView = view.findViewById(R.id.fragment_product_edit_template_category_content);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_product_edit_template_category_pager);
        // This is only a starting value. initChannelView replaces it with the number of categories
        // once they have loaded.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = (TabLayout) view.findViewById(R.id.fragment_product_edit_template_category_tab);
        loadingLayout = view.findViewById(R.id.layout_waitings);
        noNetworkLayout = view.findViewById(R.id.no_net_rl);
        // Both status views act as retry buttons; onClick sends either tap to loadData.
        noNetworkLayout.setOnClickListener(this);
        networkErrorLayout = view.findViewById(R.id.data_bad_rl);
        networkErrorLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until this point because loadData and the show methods use the views bound
        // in onCreateView.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the two status view ids are handled. Any other id does nothing.
        switch (v.getId()){
            case R.id.no_net_rl:
            case R.id.data_bad_rl:
                loadData();
                break;
        }
    }

    private void initChannelView() {
        // Clearing first keeps a repeated load from adding duplicate tabs and pages.
        tabTitles.clear();
        fragments.clear();
        for (ProductTemplateCategory category : categories) {
            tabTitles.add(category.getSub_name());
            ProductEditTemplateFragment fragment = new ProductEditTemplateFragment();
            Bundle bundle = new Bundle();
            // Each page receives its category as a Serializable argument under this key, so it can
            // be rebuilt from its arguments.
            bundle.putSerializable("product_template_category",category);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        TemplateCategoryPagerAdapter adapter = new TemplateCategoryPagerAdapter(fragments, tabTitles, getChildFragmentManager());
        // Sets the limit to the page count so no page is destroyed while swiping. With 4
        // categories, all 4 pages stay alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // This call creates the tabs from the adapter's titles, so the tabs exist before
        // adjustTabStrip and the loop below run.
        tabLayout.setupWithViewPager(viewPager);
        adjustTabStrip(context, tabLayout);

        // Replaces each default label with a TextView so size and color can be set. The tab at the
        // pager's current item, 0 with a fresh adapter, is blue and the rest are gray.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                TextView textView = new TextView(context);
                textView.setText(tabTitles.get(i));
                if (i == viewPager.getCurrentItem()) {
                    setTabTextViewStyle(textView, 14, context.getResources().getColor(R.color.blue_5796CC));
                } else {
                    setTabTextViewStyle(textView, 14, context.getResources().getColor(R.color.gray_b2b2b2));
                }

                tabAt.setCustomView(textView);
            }
        }

        // Keeps the label colors in step with the selection: the new tab turns blue and the
        // previous one turns gray.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    setTabTextViewStyle((TextView) view, 14, getResources().getColor(R.color.blue_5796CC));
                }
                viewPager.setCurrentItem(tab.getPosition());

                HashMap<String, String> eventMap = new HashMap<>();
                // Tags the event with "category" plus the sub id, so sub id 7 gives "category7".
                // This depends on the categories order matching the tab positions.
                eventMap.put("on_click", "category" + categories.get(tab.getPosition()).getSub_id());
                MobclickAgent.onEvent(context, StatisticsHelper.eventIds[197], eventMap);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    setTabTextViewStyle((TextView) view, 14, getResources().getColor(R.color.gray_b2b2b2));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Pager adapter holding one fragment and one title per template category.
     */
    private class TemplateCategoryPagerAdapter extends android.support.v4.app.n {
        private ArrayList<String> titles;
        private List<Fragment> fragments;

        TemplateCategoryPagerAdapter(List<Fragment> fragments, ArrayList<String> titles, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        // Page title
        @Override
        public CharSequence b(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so fragments must hold at least as many entries. Both
            // lists are built in the same loop.
            return titles.size();
        }

        // Page fragment
        @Override
        public Fragment d(int position) {
            return fragments.get(position);
        }
    }

    private void setTabTextViewStyle(TextView textView, int textSize, int textColor) {
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
    }


    /**
     * Sets the padding and margins of every tab through the tab layout's internal tab strip.
     *
     * @param tabLayout
     */
    public static void adjustTabStrip(final Context context, TabLayout tabLayout) {
        // Reads the tab layout's private "mTabStrip" field by reflection. If the field is missing
        // or can't be read, the method returns and leaves the tabs unchanged.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field mTabStrip = null;
        try {
            mTabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (mTabStrip == null) {
            return;
        }
        mTabStrip.setAccessible(true);
        LinearLayout llTabs = null;
        try {
            llTabs = (LinearLayout) mTabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTabs == null) {
            return;
        }
        // Sets 8dp margins and 5dp padding on each side, converted to pixels for the screen
        // density.
        int left = DensityUtil.dpToPx(context, 8F);
        int right = DensityUtil.dpToPx(context, 8F);
        int left_padding = DensityUtil.dpToPx(context, 5F);
        int right_padding = DensityUtil.dpToPx(context, 5F);

        for (int i = 0; i < llTabs.getChildCount(); i++) {
            View child = llTabs.getChildAt(i);
            child.setPadding(left_padding, 0, right_padding, 0);
            // Fresh params replace the ones the tab layout set. A weight of 1 with WRAP_CONTENT
            // width shares any spare width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void loadData(){
        // The loading view is shown before every attempt, including retries from the status views.
        showLoadingViewOld();

        if(!NetworkUtil.isNetworkConnected(MainApplication.getInstance())){
            // When offline, the no-network view appears after 500 ms, so the loading view shows
            // briefly first. No request is made.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkView();
                }
            }, 500);
            return;
        }

        // Clearing before the request means a retry replaces the old list instead of adding to it.
        categories.clear();
        ApiClient.getInstance().getProductTemplateCategories(new FontDetailCallback<ArrayList<ProductTemplateCategory>>() {
            @Override
            public void onSuccess(ArrayList<ProductTemplateCategory> productTemplateCategories) {
                // The callback can arrive after the fragment is detached. The isAdded check skips
                // the view work, which needs the context and resources, in that case.
                if (isAdded()){
                    categories.addAll(productTemplateCategories);
                    initChannelView();
                    showNormalView();
                }
            }

            @Override
            public void onFailure(String str) {
                if (isAdded()){
                    showNetworkErrorView();
                }
            }
        });
    }

    /**
     * Each of the four show methods makes exactly one of the four views visible and hides the
     * other three.
     */
    private void showNormalView(){
        contentView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }
    private void showLoadingViewOld(){
        contentView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }
    private void showNoNetworkView(){
        contentView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }
    private void showNetworkErrorView(){
        contentView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }
}
